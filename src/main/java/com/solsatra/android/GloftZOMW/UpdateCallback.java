/*
 * Receives an update dialog's outcome. ErrorDialogTask's Ok and cancel both call onCancel.
 */
package com.solsatra.android.GloftZOMW;

public interface UpdateCallback
{
	public void onConfirm();
	public void onCancel();
}
