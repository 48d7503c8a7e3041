package com.prirovex.milyoncu.storage;

public class PrizeLevels {
    /**
     * Holds null, not an empty string, so callers must handle null.
     */
    public static final String emptyString = null;

    public static final int[] thresholds = {50, 70, 90};
}
