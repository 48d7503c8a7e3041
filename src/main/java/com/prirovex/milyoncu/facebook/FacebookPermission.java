/*
 * Maps each Facebook permission to the name the SDK expects, returned by toString, and marks
 * whether it is a read or a publish permission.
 */
package com.prirovex.milyoncu.facebook;

public enum FacebookPermission {

    USER_FRIENDS("user_friends", true),
    PUBLISH_ACTIONS("publish_actions", false);

    private String permission;

    // true for read permissions, false for publish permissions
    private boolean isRead;


    FacebookPermission(String permission, boolean isRead) {
        this.permission = permission;
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * The helper uses this string both to request a permission and to check for it in a token.
     */
    @Override
    public String toString() {
        return permission;
    }
}
