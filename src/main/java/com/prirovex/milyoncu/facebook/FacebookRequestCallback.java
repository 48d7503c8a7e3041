/*
 * Callback pair for a Graph API request: onSuccess receives the response, and onError receives the
 * request error.
 */
package com.prirovex.milyoncu.facebook;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

public interface FacebookRequestCallback {
    void onSuccess(GraphResponse response);

    void onError(FacebookRequestError error);
}
