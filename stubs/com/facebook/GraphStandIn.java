// Stand-in for the Facebook Graph service: one account, the scores posted to it, and the dialogs shown; no network.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GraphStandIn {

    public static final String ACCOUNT_ID = "1000000000001";
    public static final String ACCOUNT_NAME = "Deniz Yılmaz";

    public static final String USER_FRIENDS = "user_friends";
    public static final String PUBLISH_ACTIONS = "publish_actions";

    /** Latest score per user id, in the order users first posted. */
    private static final Map<String, Integer> SCORES = new LinkedHashMap<String, Integer>();

    /** Last content per dialog name ("share", "game_request"). */
    private static final Map<String, Object> DIALOGS = new HashMap<String, Object>();

    private GraphStandIn() {
    }

    /** A new token for the account with these permissions. */
    public static AccessToken newAccountToken(Collection<String> permissions) {
        return new AccessToken(permissions, null);
    }

    /**
     * Clears the current token (no tracker is told), stops every AccessTokenTracker, and forgets
     * the posted scores and the recorded dialogs.
     */
    public static void reset() {
        AccessToken.clearCurrentAccessToken();
        AccessTokenTracker.stopAll();
        synchronized (GraphStandIn.class) {
            SCORES.clear();
            DIALOGS.clear();
        }
    }

    public static synchronized void recordDialog(String dialog, Object content) {
        DIALOGS.put(dialog, content);
    }

    public static synchronized Object getRecordedDialog(String dialog) {
        return DIALOGS.get(dialog);
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        AccessToken token = request.getAccessToken();
        if (token == null || token.isExpired()) {
            return error("Invalid OAuth access token");
        }

        String path = request.getGraphPath() == null ? "" : request.getGraphPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        boolean get = request.getHttpMethod() == HttpMethod.GET;

        try {
            if (get && path.equals("me")) {
                return success(user(ACCOUNT_ID, ACCOUNT_NAME));
            }
            if (get && path.equals("app/scores")) {
                if (!token.getPermissions().contains(USER_FRIENDS)) {
                    return error("Requires " + USER_FRIENDS + " permission");
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, Integer> entry : SCORES.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("score", entry.getValue().intValue());
                    item.put("user", user(entry.getKey(), ACCOUNT_NAME));
                    data.put(item);
                }
                return success(new JSONObject().put("data", data));
            }
            if (!get && path.equals("me/scores")) {
                if (!token.getPermissions().contains(PUBLISH_ACTIONS)) {
                    return error("Requires " + PUBLISH_ACTIONS + " permission");
                }
                Integer score = readScore(request.getParameters());
                if (score == null) {
                    return error("Missing or invalid score");
                }
                SCORES.put(ACCOUNT_ID, score);
                return success(new JSONObject().put("success", true));
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        // Any other path or method fails here, though the real Graph serves many more.
        return error("Unknown path");
    }

    @SuppressWarnings("deprecation")
    private static Integer readScore(Bundle parameters) {
        Object value = parameters.get("score");
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject user(String id, String name) throws JSONException {
        return new JSONObject().put("id", id).put("name", name);
    }

    private static GraphResponse success(JSONObject object) {
        return new GraphResponse(object, null);
    }

    private static GraphResponse error(String message) {
        return new GraphResponse(null, new FacebookRequestError(message));
    }
}
