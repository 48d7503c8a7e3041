// Stand-in for the Crashlytics SDK, a crash-reporting service: writes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics instance = new Crashlytics();

    public final Core core = new Core();

    public static class Core {
        public void log(String message) {
            Crashlytics.log(message);
        }
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Only logged locally here, whereas the real SDK reports it as a non-fatal.
     */
    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
