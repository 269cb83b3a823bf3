/*
 * A notification listener that pushes the full array of active notifications into Home whenever it
 * connects or a notification is posted or removed. While connected, it publishes itself in a
 * static field so Home can fetch the list when Home is created. If no Home exists, the push is
 * skipped and Home catches up from myService in its onCreate.
 */
package com.ralrefen.openlauncher.service;

import android.content.ComponentName;
import android.media.session.MediaSessionManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ralrefen.openlauncher.activity.Home;

/**
 * The launcher's notification listener: while it is connected, Home's notification list follows
 * the active notifications.
 */
public class NotificationServiceCustom extends NotificationListenerService {
    public static NotificationServiceCustom myService;

    @Override
    public void onListenerConnected() {
        // The field is set before the first push and cleared on disconnect, so callers only see a
        // connected listener.
        myService = this;
        showNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        myService = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        showNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        showNotifications();
    }

    private void showNotifications() {
        // Every event re-sends all active notifications, not just the one that changed.
        if (Home.instance != null) {
            Home.instance.showNotifications(getActiveNotifications());
        }
    }

    /**
     * Whether a media session is active.
     */
    public boolean checkMpController() {
        MediaSessionManager manager = getSystemService(MediaSessionManager.class);
        // getActiveSessions requires this component to be an enabled notification listener, or it
        // throws SecurityException.
        return !manager.getActiveSessions(new ComponentName(this, NotificationServiceCustom.class)).isEmpty();
    }
}
