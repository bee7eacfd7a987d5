/*
 * Meant to run off the UI thread: it makes blocking network calls and hands every screen change to
 * runOnUiThread. It shares state through IGPDownloadFreemium's static fields. It writes
 * downloadUrl and bytesDownloaded, and checks exitRequested after each network step so that a page
 * the player has left is neither ended nor shown a dialog. The confirmation's buttons and cancel
 * go to DownloadStartListener, DialogCancelListener and FreemiumCancelListener.
 */
package com.solsatra.android2d.igp;

import android.app.AlertDialog;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Asks the link server for the free game's download link and the file's size, then asks the
 * player whether to download it. Without a link the page ends with 102 (failed); when the file
 * can't be fetched here (no storage, no size) it ends with 101 and the link opens in the browser.
 */
final class DownloadRunnable implements Runnable {
    private IGPDownloadFreemium activity;

    DownloadRunnable(IGPDownloadFreemium activity) {
        this.activity = activity;
    }

    /** The size of the file behind the link, or -1 when the server does not tell it. */
    private static long requestSize(String link) {
        // Declared outside the try so the finally block can disconnect it whether the request
        // succeeds, fails or throws.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            // HEAD fetches only the headers, so the size is known without downloading the file;
            // each timeout caps its wait at 10 seconds.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getContentLength gives -1 when the length header is missing, so a non-200 reply and
            // an unknown length both come out as -1.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getContentLength() : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * setResult and finish are posted to the UI thread because run is called away from it.
     */
    private void end(final int result) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.setResult(result);
                activity.finish();
            }
        });
    }

    @Override
    public final void run() {
        // Cleared first so that a request that sets no link leaves it empty and the length check
        // reports failure, instead of reusing an earlier link.
        IGPDownloadFreemium.downloadUrl = "";
        boolean linked = IGPDownloadFreemium.requestDownloadLink() && IGPDownloadFreemium.downloadUrl.length() > 0;
        if (IGPDownloadFreemium.exitRequested) {
            return;
        }
        if (!linked) {
            this.end(102);
            return;
        }
        // Here bytesDownloaded holds the whole file size, which the confirmation dialog shows.
        IGPDownloadFreemium.bytesDownloaded = requestSize(IGPDownloadFreemium.downloadUrl);
        if (IGPDownloadFreemium.exitRequested) {
            return;
        }
        // A size of 0 or -1, or external storage that is not mounted, ends with 101, so the link
        // opens in the browser.
        if (IGPDownloadFreemium.bytesDownloaded <= 0 || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.end(101);
            return;
        }
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                showConfirmation();
            }
        });
    }

    /** "Download this game? (y.yyMB)" with download and cancel buttons. */
    private void showConfirmation() {
        // The dialog is posted, so the player may have left the page by the time this runs; the
        // check keeps a dialog off a closing page.
        if (IGPDownloadFreemium.exitRequested || this.activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);
        layout.setMinimumWidth(IGP.screenWidth / 2);
        TextView message = new TextView(this.activity);
        if (IGP.isCurrentLanguage("AR") && !IGP.isHoneycombOrLater() && IGP.getTypeface() != null) {
            message.setTypeface(IGP.getTypeface());
        }
        // Bytes become megabytes with two decimals: 5,242,880 bytes give 5.00MB, and 1,500,000
        // give 1.43MB.
        String size = new DecimalFormat("0.00").format(IGPDownloadFreemium.bytesDownloaded / 1024.0 / 1024.0) + "MB";
        message.setText(Html.fromHtml(IGP.getLabel(IGP.slot8) + "<br />(" + size + ")"));
        message.setGravity(Gravity.CENTER);
        layout.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(this.activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button start = new Button(this.activity);
        start.setText(IGP.getLabel(IGP.slot9));
        Button cancel = new Button(this.activity);
        cancel.setText(IGP.getLabel(IGP.slot4));
        buttons.addView(start, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        // The dialog is built before the button listeners are set because each listener is handed
        // the dialog to close.
        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setView(layout)
                .setOnCancelListener(new FreemiumCancelListener(this.activity))
                .create();
        start.setOnClickListener(new DownloadStartListener(this.activity, dialog));
        cancel.setOnClickListener(new DialogCancelListener(this.activity, dialog));
        dialog.show();
    }
}
