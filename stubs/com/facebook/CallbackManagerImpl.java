// Stand-in for the Facebook SDK's CallbackManager implementation: holds the login callbacks registered with one manager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class CallbackManagerImpl implements CallbackManager {

    private final List<FacebookCallback<LoginResult>> loginCallbacks = new ArrayList<FacebookCallback<LoginResult>>();

    /** Called by LoginManager.registerCallback. */
    public void addLoginCallback(FacebookCallback<LoginResult> callback) {
        if (callback != null) {
            loginCallbacks.add(callback);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        LoginManager.getInstance().onLoginResult(resultCode, data,
                new ArrayList<FacebookCallback<LoginResult>>(loginCallbacks));
        return true;
    }
}
