// Stand-in for the Facebook SDK's CallbackManager: the activity passes its results here so login results reach the stand-in.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the request code is the login's (64206), which is then handled here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
