package com.solsatra.android2d.igp;

/**
 * Receives the final status of a download: 0 done, 1 not enough space, 2 error.
 */
public interface ValueListener {
    void onValueChanged(int status);
}
