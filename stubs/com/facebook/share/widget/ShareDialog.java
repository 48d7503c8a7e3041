// Stand-in for the Facebook SDK's ShareDialog: records the shared link and shows it in a plain dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.GraphStandIn;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    static final String DIALOG = "share";

    public static void show(Activity activity, ShareLinkContent content) {
        GraphStandIn.recordDialog(DIALOG, content);

        StringBuilder text = new StringBuilder();
        appendLine(text, content.getContentDescription());
        String quote = content.getQuote();
        // The quote is left out when the description already says it.
        if (quote != null && (content.getContentDescription() == null || !content.getContentDescription().contains(quote))) {
            appendLine(text, quote);
        }
        if (content.getContentUrl() != null) {
            appendLine(text, content.getContentUrl().toString());
        }

        new AlertDialog.Builder(activity)
                .setTitle(content.getContentTitle())
                .setMessage(text.toString())
                .setPositiveButton("Kapat", null)
                .show();
    }

    /** The content of the last shown share dialog, or null. */
    public static ShareLinkContent getLastContent() {
        return (ShareLinkContent) GraphStandIn.getRecordedDialog(DIALOG);
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line == null || line.trim().isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line.trim());
    }
}
