/*
 * Reports the display size in px from system resources, read anew on each call, through one shared
 * instance.
 */
package device;

import android.content.res.Resources;

public class DeviceScreen {
    private static final DeviceScreen instance = new DeviceScreen();

    public static DeviceScreen getInstance() {
        return instance;
    }

    public int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
