// Stand-in for the Facebook SDK's GraphRequestAsyncTask: answers its requests and hands each callback to the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class GraphRequestAsyncTask {

    private final GraphRequest[] requests;

    public GraphRequestAsyncTask(GraphRequest... requests) {
        this.requests = requests != null ? requests : new GraphRequest[0];
    }

    /**
     * Answers every request now, in order, and posts each callback to the main looper, so the
     * callbacks run once that looper runs its queue.
     */
    public GraphRequestAsyncTask execute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (GraphRequest request : requests) {
            final GraphResponse response = request.executeAndWait();
            final GraphRequest.Callback callback = request.getCallback();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }
        return this;
    }
}
