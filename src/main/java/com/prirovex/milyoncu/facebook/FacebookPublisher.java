package com.prirovex.milyoncu.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a link on Facebook through the share dialog.
 */
public class FacebookPublisher {

    /**
     * The description is info followed by description; info alone is the quote. Empty or null
     * urls are left out.
     */
    public static void shareLink(Activity activity, String title, String info, String description,
                                 String imageUrl, String url) {
        String fullDescription = (nullToEmpty(info) + " " + nullToEmpty(description)).trim();

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(fullDescription)
                .setQuote(info)
                .setContentUrl(toUri(url))
                .setImageUrl(toUri(imageUrl))
                .build();

        ShareDialog.show(activity, content);
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    private static Uri toUri(String url) {
        if (url == null || url.isEmpty())
            return null;
        return Uri.parse(url);
    }
}
