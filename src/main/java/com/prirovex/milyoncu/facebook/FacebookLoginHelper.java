/*
 * Wraps Facebook login for MainActivity. initCallbacks creates the callback manager and a token
 * tracker, and both the tracker and a successful login-button result pass the new token to
 * activity.onFacebookTokenChanged. initCallbacks must run before registerLoginCallback,
 * getCallbackManager or stopTracking, because they use fields it sets. requestPermission starts a
 * login only when the current token lacks the permission, and the static checks treat a null or
 * expired token as not logged in.
 */
package com.prirovex.milyoncu.facebook;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.prirovex.milyoncu.view.MainActivity;

import java.util.ArrayList;
import java.util.Collection;

public class FacebookLoginHelper {

    private MainActivity activity;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;

    /**
     * Returns null until initCallbacks has run.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public FacebookLoginHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void initCallbacks() {

        callbackManager = CallbackManager.Factory.create();

        // The tracker starts tracking on construction and reports every token change, including
        // logout, where the current token is null, until stopTracking.
        accessTokenTracker = new AccessTokenTracker() {

            @Override
            protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {

                activity.onFacebookTokenChanged(oldAccessToken, currentAccessToken);
            }
        };
    }

    /**
     * Throws NullPointerException if initCallbacks has not run, because the tracker is only
     * created there.
     */
    public void stopTracking() {
        accessTokenTracker.stopTracking();
    }

    public void registerLoginCallback(LoginButton fbLoginButton) {
        // Logging in through this button asks only for the user_friends read permission.
        fbLoginButton.setReadPermissions(FacebookPermission.USER_FRIENDS.toString());

        fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                onLoginButtonSuccess(loginResult);
            }

            public void onLoginButtonSuccess(LoginResult loginResult) {
                Log.w("DEBUG", "onLoginButtonSuccess");
                // Passes null as the old token, so the activity handles this like a first login.
                // The tracker can report the same change too, so the activity may be notified
                // twice.
                activity.onFacebookTokenChanged(null, AccessToken.getCurrentAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error only log, and the activity is not notified in either case.
                Log.w("DEBUG", "on Login Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("MillionLog_FCBOOK_API", exception.toString());
            }
        });
    }

    /**
     * Does nothing if the current token already grants the permission. Otherwise isRead picks the
     * LoginManager call, since read and publish permissions are requested separately. For example,
     * PUBLISH_ACTIONS has isRead false and goes to logInWithPublishPermissions.
     */
    public void requestPermission(FacebookPermission fbPermission) {

        if (!FacebookLoginHelper.hasPermission(fbPermission)) {

            Collection<String> reqPermissions = new ArrayList<String>(1);
            reqPermissions.add(fbPermission.toString());

            if (fbPermission.isRead())
                LoginManager.getInstance().logInWithReadPermissions(activity, reqPermissions);
            else
                LoginManager.getInstance().logInWithPublishPermissions(activity, reqPermissions);
        }
    }

    public static boolean isLoggedIn() {
        return isTokenValid(AccessToken.getCurrentAccessToken());
    }

    public static boolean hasPermission(FacebookPermission fbPermission) {
        return hasPermission(AccessToken.getCurrentAccessToken(), fbPermission);
    }

    /**
     * A null token and an expired token both count as invalid.
     */
    public static boolean isTokenValid(AccessToken accessToken) {
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Validity is checked first, so a null token returns false before getPermissions is called.
     */
    public static boolean hasPermission(AccessToken accessToken, FacebookPermission fbPermission) {
        return isTokenValid(accessToken) && accessToken.getPermissions().contains(fbPermission.toString());
    }
}
