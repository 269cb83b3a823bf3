/*
 * Static helpers. One classifies a status bar notification for the notification list. The others
 * format the current time's weekday, month and day of month through AppUtils.formatTime.
 */
package app.popup;

import android.service.notification.StatusBarNotification;

import device.DeviceScreen;
import util.AppUtils;

public class LauncherUtils {
    public static final int NOTIFICATION_SHOWN = 0;
    public static final int NOTIFICATION_ONGOING = 1;
    public static final int NOTIFICATION_NOT_CLEARABLE = 2;

    /**
     * NOTIFICATION_SHOWN when the notification list shows the notification, otherwise why not:
     * the list holds only what the user can clear.
     */
    public static int checkNotification(DeviceScreen deviceScreen, StatusBarNotification sbn) {
        // The ongoing check comes first, so a notification that is both ongoing and not clearable
        // reports NOTIFICATION_ONGOING.
        if (sbn.isOngoing()) {
            return NOTIFICATION_ONGOING;
        }
        if (!sbn.isClearable()) {
            return NOTIFICATION_NOT_CLEARABLE;
        }
        return NOTIFICATION_SHOWN;
    }

    public static String getDayOfWeek() {
        // Each helper reads the clock anew, so values fetched by separate calls can straddle
        // midnight.
        return AppUtils.formatTime(System.currentTimeMillis(), "EEEE");
    }

    public static String getMonth() {
        return AppUtils.formatTime(System.currentTimeMillis(), "MMMM");
    }

    public static String getDayOfMonth() {
        return AppUtils.formatTime(System.currentTimeMillis(), "d");
    }
}
