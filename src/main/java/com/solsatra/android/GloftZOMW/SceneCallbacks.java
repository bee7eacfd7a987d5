package com.solsatra.android.GloftZOMW;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the update download (UpdateDialog.progressDialog).
 */
final class SceneCallbacks extends ProgressDialog
{
    SceneCallbacks(Context context)
    {
        super(context);
    }
}
