package com.prirovex.milyoncu.storage;

public class GameConstants {
    /**
     * The VK page's name; null, not an empty string, so callers must handle null.
     */
    public static final String vkPageName = null;

    public static final int[] questionSeconds = {50, 70, 90};
}
