/*
 * One callback handed the clicked notification; a lambda can implement it.
 */
package listener;

import android.service.notification.StatusBarNotification;

public interface NotificationClickListener {
    void onNotificationClick(StatusBarNotification sbn);
}
