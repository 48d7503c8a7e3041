// Stand-in for the ad SDK's listener, an ad service that isn't rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
