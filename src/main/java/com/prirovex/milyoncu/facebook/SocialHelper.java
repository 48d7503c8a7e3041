/*
 * Builds a game request from the given title and message and opens the game request dialog over
 * the given activity; the class keeps no state between invitations.
 */
package com.prirovex.milyoncu.facebook;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

/**
 * Invites Facebook friends to the game through the game request dialog.
 */
public class SocialHelper {

    public SocialHelper() {
    }

    public void inviteFriends(String title, String message, Activity activity) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(title)
                .setMessage(message)
                .build();

        GameRequestDialog.show(activity, content);
    }
}
