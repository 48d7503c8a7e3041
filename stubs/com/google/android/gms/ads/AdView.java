// Stand-in for the ad SDK's banner view, an ad service that isn't rebuilt here: it loads no ad,
// so its listener hears nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }
}
