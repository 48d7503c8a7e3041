// Stand-in for the Facebook SDK's LoginResult: the token after a login and the permissions that login asked for.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginResult {

    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(AccessToken accessToken, Collection<String> recentlyGrantedPermissions) {
        this.accessToken = accessToken;
        Set<String> granted = new LinkedHashSet<String>();
        if (recentlyGrantedPermissions != null) {
            granted.addAll(recentlyGrantedPermissions);
        }
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(granted);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
