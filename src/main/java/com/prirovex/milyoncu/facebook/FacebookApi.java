package com.prirovex.milyoncu.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Graph requests the app makes. Each method returns a task that is not yet executed; the caller
 * calls execute, and the callback then runs on the main thread.
 */
public class FacebookApi {

    private static final String PATH_APP_SCORES = "app/scores";
    private static final String PATH_MY_SCORES = "me/scores";
    private static final String PATH_ME = "me";

    /**
     * The app's scores of the user and friends; needs USER_FRIENDS.
     */
    public static GraphRequestAsyncTask requestAppScores(AccessToken token, FacebookRequestCallback callback) {
        return newTask(token, PATH_APP_SCORES, null, HttpMethod.GET, callback);
    }

    /**
     * Publishes the user's score; needs PUBLISH_ACTIONS.
     */
    public static GraphRequestAsyncTask publishScore(AccessToken token, int score, FacebookRequestCallback callback) {
        Bundle params = new Bundle();
        params.putString("score", String.valueOf(score));
        return newTask(token, PATH_MY_SCORES, params, HttpMethod.POST, callback);
    }

    /**
     * The user's id and name.
     */
    public static GraphRequestAsyncTask requestProfile(AccessToken token, FacebookRequestCallback callback) {
        return newTask(token, PATH_ME, null, HttpMethod.GET, callback);
    }

    /**
     * The "data" array of a response; empty when the response has none, so callers can loop
     * without checking.
     */
    public static JSONArray getDataArray(GraphResponse response) {
        if (response == null) {
            return new JSONArray();
        }
        JSONObject json = response.getJSONObject();
        if (json == null) {
            return new JSONArray();
        }
        JSONArray data = json.optJSONArray("data");
        return data != null ? data : new JSONArray();
    }

    private static GraphRequestAsyncTask newTask(AccessToken token, String graphPath, Bundle params,
                                                 HttpMethod method, final FacebookRequestCallback callback) {
        GraphRequest request = new GraphRequest(token, graphPath, params, method, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback == null)
                    return;

                // A response with an error goes to onError only.
                if (response.getError() != null)
                    callback.onError(response.getError());
                else
                    callback.onSuccess(response);
            }
        });
        return new GraphRequestAsyncTask(request);
    }
}
