// Stand-in for the Facebook SDK's AccessToken: the granted permissions and expiry of the one account's token, plus the current token.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final Set<String> permissions;
    private final Date expirationTime;

    /**
     * A token that counts as expired from expirationTime on; null never expires.
     */
    public AccessToken(Collection<String> permissions, Date expirationTime) {
        Set<String> granted = new LinkedHashSet<String>();
        if (permissions != null) {
            granted.addAll(permissions);
        }
        this.permissions = Collections.unmodifiableSet(granted);
        this.expirationTime = expirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Replaces the current token, then tells every tracking AccessTokenTracker on this thread,
     * also when the new token is null (logout).
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
        }
        AccessTokenTracker.notifyTrackers(oldAccessToken, accessToken);
    }

    /** Clears the current token without telling the trackers; for GraphStandIn.reset. */
    static synchronized void clearCurrentAccessToken() {
        currentAccessToken = null;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return expirationTime != null && !new Date().before(expirationTime);
    }
}
