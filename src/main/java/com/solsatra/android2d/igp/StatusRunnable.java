package com.solsatra.android2d.igp;

/**
 * Shows a download's progress on the UI thread: the percentage on the bar and the
 * "x.xxMB / y.yyMB" text.
 */
final class StatusRunnable implements Runnable {
    private int percent;
    private String text;

    StatusRunnable(int percent, String text) {
        this.percent = percent;
        this.text = text;
    }

    @Override
    public final void run() {
        if (IGPDownloadFreemium.progressBar != null) {
            IGPDownloadFreemium.progressBar.setProgress(this.percent);
        }
        if (IGPDownloadFreemium.statusText != null) {
            IGPDownloadFreemium.statusText.setText(this.text);
        }
    }
}
