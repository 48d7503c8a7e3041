package com.prirovex.milyoncu.view;

/**
 * Told when an interstitial that was asked for closes, or when none could be shown.
 */
public interface InterstitialCallback {
    void onAdClosed();

    void onAdFailed();
}
