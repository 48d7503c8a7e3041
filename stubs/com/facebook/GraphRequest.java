// Stand-in for the Facebook SDK's GraphRequest: one request to the Graph, answered by GraphStandIn.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /** A null method means GET, null parameters an empty Bundle. */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** Answers at once on this thread; the callback is not called. */
    public GraphResponse executeAndWait() {
        return GraphStandIn.answer(this);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Callback getCallback() {
        return callback;
    }
}
