// Stand-in for the ad SDK's interstitial, an ad service that isn't rebuilt here: it loads no ad,
// so isLoaded stays false and its listener hears nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, as no ad is ever loaded.
     */
    public void show() {
    }
}
