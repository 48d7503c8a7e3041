/*
 * Kinds of general dialog: a default, two permission requests and a Google sign-out prompt.
 */
package com.prirovex.milyoncu.view;

enum GeneralDialogType {
    DLG_GENERAL_DEFAULT,
    DLG_GENERAL_PERMISSION_USER_FRIENDS,
    DLG_GENERAL_PERMISSION_PUBLISH_ACTIONS,
    DLG_GENERAL_GOOGLE_SIGN_OUT
}
