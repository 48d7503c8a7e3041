package com.prirovex.milyoncu.view;

import android.view.View;

public class ViewUtils {

    /**
     * Turns an x position on the screen into one inside the given layout, the frame that setX of
     * its children works in.
     */
    public static float toLayoutX(float screenX, View layout) {
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        return screenX - location[0];
    }
}
