/*
 * Shared instance that reads the framework's navigation bar height from system resources.
 */
package util;

import android.content.res.Resources;

public class ScreenUtils {
    private static final ScreenUtils instance = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return instance;
    }

    /**
     * The system's navigation bar height in px, 0 where the system names none.
     */
    public int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the framework defines no such dimen, which the check maps
        // to 0 px.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
