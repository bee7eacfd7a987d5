/*
 * Shows IGPLoading.stage as progress out of 11 on the loading screen's bar, and skips the update
 * while that bar is null.
 */
package com.solsatra.android2d.igp;

final class ProgressUpdater implements Runnable {
    private IGPLoading loading;

    ProgressUpdater(IGPLoading loading) {
        this.loading = loading;
    }
    
    @Override
    public void run() {
        int stageValue = IGPLoading.stage;
        if (this.loading.progressBar != null) {
            this.loading.progressBar.setMax(11);
            this.loading.progressBar.setProgress(stageValue);
        }
    }
}
