/*
 * Holds the state shared by the update dialogs. Most fields are static, so the activity and
 * messages set by the latest constructor are what ErrorDialogTask and the other dialog tasks read.
 * Constructing it posts DialogHost to the UI thread and loads the error texts. showDialog then
 * posts the progress and error dialogs.
 */
package com.solsatra.android.GloftZOMW;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

public final class UpdateDialog
{
	String titleText = "";
	public static Activity activity;
	public static boolean dialogShown = false;
	/**
	 * Set by UpdateTask, with newlines removed, before DownloadTask starts.
	 */
	String downloadUrl = "";

	UpdateDialog(Activity activity, boolean titleSet)
	{
		// Static, so each new instance replaces the activity used by every dialog task.
		UpdateDialog.activity = activity;
		UpdateDialog.activity.runOnUiThread(new DialogHost(this));
		String appDescription = activity.getString(com.solsatra.android.GloftZOMW.R.string.string_error_io_exception);
		// Each message ends up as the resource text, whether or not it is empty.
		ioErrorMessage = (appDescription.equals("") ? activity.getString(com.solsatra.android.GloftZOMW.R.string.string_error_io_exception) : appDescription);
		appDescription = activity.getString(com.solsatra.android.GloftZOMW.R.string.string_error_exception);
		errorMessage = (appDescription.equals("") ? activity.getString(com.solsatra.android.GloftZOMW.R.string.string_error_exception) : appDescription);
		appDescription = activity.getString(com.solsatra.android.GloftZOMW.R.string.string_network_error);
		networkErrorMessage = (appDescription.equals("") ? activity.getString(com.solsatra.android.GloftZOMW.R.string.string_network_error) : appDescription);
		// The no-network dialog starts out with the network error text.
		messageHtml = networkErrorMessage;
		if (activity.getString(com.solsatra.android.GloftZOMW.R.string.string_downloading).equals(""))
			activity.getString(com.solsatra.android.GloftZOMW.R.string.string_downloading);
		if (activity.getString(com.solsatra.android.GloftZOMW.R.string.string_download_finish_dialog_successfull).equals(""))
			activity.getString(com.solsatra.android.GloftZOMW.R.string.string_download_finish_dialog_successfull);
		active = true;
	}

    public final void showDialog(UpdateCallback callback)
    {
        // The progress dialog is posted only once one exists. The error dialog is posted only
        // while dialogShown is false, and it reads errorMessage, so the constructor must have run
        // first.
        if(activity != null && progressDialog != null)
            activity.runOnUiThread(new ProgressDialogTask(this));
        if(!dialogShown)
            activity.runOnUiThread(new ErrorDialogTask(this, callback));
    }

	Dialog dialog = null;
	SceneCallbacks progressDialog = null;
	/** The message of the no-network dialog (MessageDialogTask). */
	static String messageHtml = null;
	public static long timestamp;
	public static String ioErrorMessage = null;
	public  static String errorMessage = null;
	public static String networkErrorMessage = null;
	private static String pendingUrl = null;
	static WebView webView = null;
	static String htmlContent = null;

	public static boolean active = true;
	public static boolean cancelled = false;
	public static int retryCount;
    public static int maxRetries;
	
	public static void init()
	{
	}
}
