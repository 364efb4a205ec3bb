package app.ui.util;

import android.content.res.Resources;

public class ScreenUtils {
    /**
     * The screen width in pixels, from the system display metrics.
     */
    public static int getScreenSize() {
        // Width only: the longer side in landscape, the shorter in portrait.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
