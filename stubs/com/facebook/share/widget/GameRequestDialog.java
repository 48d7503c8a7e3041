// Stand-in for the Facebook SDK's GameRequestDialog: records the invitation and shows it in a plain dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.GraphStandIn;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    static final String DIALOG = "game_request";

    public static void show(Activity activity, GameRequestContent content) {
        GraphStandIn.recordDialog(DIALOG, content);

        new AlertDialog.Builder(activity)
                .setTitle(content.getTitle())
                .setMessage(content.getMessage())
                .setPositiveButton("Kapat", null)
                .show();
    }

    /** The content of the last shown game request dialog, or null. */
    public static GameRequestContent getLastContent() {
        return (GameRequestContent) GraphStandIn.getRecordedDialog(DIALOG);
    }
}
