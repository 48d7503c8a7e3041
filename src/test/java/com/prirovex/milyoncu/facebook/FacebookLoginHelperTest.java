/*
 * Checks FacebookLoginHelper's two static checks against AccessToken objects built with a chosen
 * expiry. A null or expired token is neither valid nor grants anything. An unexpired one is valid
 * and grants exactly the permissions it was built with.
 */
package com.prirovex.milyoncu.facebook;

import com.facebook.AccessToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

import static com.prirovex.milyoncu.facebook.FacebookLoginHelper.hasPermission;
import static com.prirovex.milyoncu.facebook.FacebookLoginHelper.isTokenValid;
import static com.prirovex.milyoncu.facebook.FacebookPermission.PUBLISH_ACTIONS;
import static com.prirovex.milyoncu.facebook.FacebookPermission.USER_FRIENDS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FacebookLoginHelperTest {

    /**
     * Every token holds only user_friends; a negative offset such as -1000 gives a token that has
     * already expired.
     */
    private static AccessToken token(long expiresInMillis) {
        return new AccessToken(Arrays.asList("user_friends"), new Date(System.currentTimeMillis() + expiresInMillis));
    }

    @Test
    public void onlyAnUnexpiredTokenCountsAndGrantsWhatItHolds() {
        assertFalse(isTokenValid(null));
        assertFalse(hasPermission(null, USER_FRIENDS));
        assertFalse(isTokenValid(token(-1000)));
        assertFalse(hasPermission(token(-1000), USER_FRIENDS));
        assertTrue(isTokenValid(token(60000)));
        assertTrue(hasPermission(token(60000), USER_FRIENDS));
        assertFalse(hasPermission(token(60000), PUBLISH_ACTIONS));
    }
}
