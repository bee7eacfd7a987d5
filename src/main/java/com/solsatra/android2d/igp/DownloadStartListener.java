/*
 * Starts a freemium download when its button is clicked. It binds the activity's progress bars and
 * caption into static fields of IGPDownloadFreemium and takes the target file name from the URL.
 * It then launches a DownloadTask into the temp directory and closes the dialog.
 */
package com.solsatra.android2d.igp;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GloftZOMW.R;

final class DownloadStartListener implements View.OnClickListener {
    private IGPDownloadFreemium downloadFreemiumActivity;
    private AlertDialog alertDialog;

    DownloadStartListener(IGPDownloadFreemium activity, AlertDialog dialog) {
        this.downloadFreemiumActivity = activity;
        this.alertDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        IGPDownloadFreemium.sizeProgressBar = (ProgressBar) this.downloadFreemiumActivity.findViewById(R.id.progressBar1);
        IGPDownloadFreemium.progressBar = (ProgressBar) this.downloadFreemiumActivity.findViewById(R.id.progress_bar_downloading);
        if (!IGP.portrait) {
            // In landscape the download bar is set to two thirds of the screen width, e.g. 1280 px
            // gives 853 px after integer division.
            IGPDownloadFreemium.progressBar.getLayoutParams().width = (IGP.screenWidth * 2) / 3;
        }
        IGPDownloadFreemium.statusText = (TextView) this.downloadFreemiumActivity.findViewById(R.id.text_view_download_caption);
        String downloadUrl = IGPDownloadFreemium.downloadUrl;

        String urlFile;
        IGPDownloadFreemium.fileName = null;
        IGPDownloadFreemium.downloadDir = IGPDownloadFreemium.getTempDownloadDir();
            
        // The file name is the text after the last slash, so ".../pack/game.apk" gives "game.apk";
        // a URL with no slash leaves fileName null.
        int slashIndex = downloadUrl.lastIndexOf('/');
        if (slashIndex != -1) {
            urlFile = downloadUrl.substring(slashIndex + 1, downloadUrl.length());
            IGPDownloadFreemium.fileName = urlFile;
        }    
        
        IGPDownloadFreemium.downloadTask = new DownloadTask(IGPDownloadFreemium.downloadDir, IGPDownloadFreemium.fileName, downloadFreemiumActivity);
        IGPDownloadFreemium.downloadTask.execute(new String[] { downloadUrl });
        this.alertDialog.dismiss();
    }
}
