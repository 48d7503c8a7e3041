// Stand-in for the Facebook SDK's LoginButton: a blue button that logs in with its read permissions, or logs out.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    /**
     * These texts are fixed Turkish strings, unlike the SDK button, which takes its log-in and
     * log-out labels from its own localized resources.
     */
    public static final String TEXT_LOG_IN = "Facebook ile giriş yap";
    public static final String TEXT_LOG_OUT = "Facebook'tan çık";

    private List<String> readPermissions = new ArrayList<String>();
    private AccessTokenTracker tracker;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x42, 0x67, 0xB2));
        setTextColor(Color.WHITE);
        setAllCaps(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
        updateText();
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = new ArrayList<String>();
        if (permissions != null) {
            readPermissions.addAll(Arrays.asList(permissions));
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private void onButtonClick() {
        if (isLoggedIn()) {
            // This stub logs out at once on a click, while the SDK button by default first asks in
            // a confirmation dialog.
            LoginManager.getInstance().logOut();
            updateText();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(findActivity(), new ArrayList<String>(readPermissions));
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new FacebookException("LoginButton is not inside an Activity");
    }

    private static boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    private void updateText() {
        setText(isLoggedIn() ? TEXT_LOG_OUT : TEXT_LOG_IN);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tracker == null) {
            tracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    updateText();
                }
            };
        }
        updateText();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (tracker != null) {
            tracker.stopTracking();
            tracker = null;
        }
        super.onDetachedFromWindow();
    }
}
