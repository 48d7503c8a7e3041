// Stand-in for the Facebook SDK's LoginManager: starts the stand-in's login screen and grants what was asked to its one account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.GraphStandIn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    /** Asked for by the login now waiting for its result; null when none is. */
    private ArrayList<String> pendingPermissions;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callbackManager must come from CallbackManager.Factory.create. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        ArrayList<String> asked = new ArrayList<String>();
        if (permissions != null) {
            asked.addAll(permissions);
        }
        synchronized (this) {
            pendingPermissions = asked;
        }
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * The login screen's result, passed on by CallbackManager.onActivityResult. RESULT_OK makes a
     * new current token holding the old token's permissions and the asked ones, then tells the
     * callback, if any; any other result cancels.
     */
    public void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        ArrayList<String> asked;
        synchronized (this) {
            asked = pendingPermissions;
            pendingPermissions = null;
        }
        if (asked == null && data != null) {
            asked = data.getStringArrayListExtra(EXTRA_PERMISSIONS);
        }
        if (asked == null) {
            asked = new ArrayList<String>();
        }

        if (resultCode != Activity.RESULT_OK) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        Set<String> permissions = new LinkedHashSet<String>();
        AccessToken oldToken = AccessToken.getCurrentAccessToken();
        if (oldToken != null && !oldToken.isExpired()) {
            permissions.addAll(oldToken.getPermissions());
        }
        permissions.addAll(asked);

        AccessToken token = GraphStandIn.newAccountToken(permissions);
        AccessToken.setCurrentAccessToken(token);

        if (callback != null) {
            callback.onSuccess(new LoginResult());
        }
    }
}
