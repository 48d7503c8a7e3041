/*
 * Application-wide holder of a plain int counter with a getter and a setter. It also has accessors
 * that read the Facebook app id from string resources and the Facebook SDK's current access token.
 */
package com.prirovex.milyoncu.view;

import android.app.Application;

import com.facebook.AccessToken;
import com.prirovex.millionaire.tr.R;

public class MilyoncuApplication extends Application {
    private int counter = 0;

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getFacebookAppId() {
        return getString(R.string.facebook_app_id);
    }

    /**
     * The current Facebook token, or null when logged out.
     */
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }
}
