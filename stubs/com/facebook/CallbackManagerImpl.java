// Stand-in for the Facebook SDK's CallbackManager implementation: holds the one login callback registered with one manager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManagerImpl implements CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    /** Called by LoginManager.registerCallback; replaces the callback registered before. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        LoginManager.getInstance().onLoginResult(resultCode, data, loginCallback);
        return true;
    }
}
