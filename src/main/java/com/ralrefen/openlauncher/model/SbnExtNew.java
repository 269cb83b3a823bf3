/*
 * An entry of the notification list. It holds an ordered list of StatusBarNotifications and a
 * package, and reports GROUP when a NOTIFICATION entry holds more than one. Title entries are
 * built with the type constructors and have an empty list. The getters that read the first
 * notification (post time, title, message, small icon) therefore need at least one notification.
 * getIcon looks up the app icon by package, and getListSbnExtNew splits a group back into single
 * entries.
 */
package com.ralrefen.openlauncher.model;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;

import com.ralrefen.openlauncher.Application;

import java.util.ArrayList;

/**
 * An entry of the notification list: notifications of one package, newest first, or a title.
 */
public class SbnExtNew {
    public enum ITEM_TYPE {
        NOTIFICATION, GROUP, TITLE_GROUP, TITLE_OLD
    }

    private ITEM_TYPE type;
    /**
     * Used as-is by entries built without a notification or a package.
     */
    private String packageName = "";
    private ArrayList<StatusBarNotification> list = new ArrayList<>();

    public SbnExtNew(StatusBarNotification sbn) {
        this(ITEM_TYPE.NOTIFICATION);
        addSbn(sbn);
    }

    public SbnExtNew(ITEM_TYPE type) {
        this.type = type;
    }

    public SbnExtNew(ITEM_TYPE type, String packageName) {
        this(type);
        this.packageName = packageName;
    }

    /**
     * The first notification added gives the entry its package.
     */
    public void addSbn(StatusBarNotification sbn) {
        if (list.isEmpty()) {
            // Notifications added later never change it, so the entry's package always follows its
            // first notification.
            packageName = sbn.getPackageName();
        }
        list.add(sbn);
    }

    public ArrayList<StatusBarNotification> getList() {
        return list;
    }

    /**
     * One NOTIFICATION entry per notification.
     */
    public ArrayList<SbnExtNew> getListSbnExtNew() {
        ArrayList<SbnExtNew> entries = new ArrayList<>();
        for (StatusBarNotification sbn : list) {
            entries.add(new SbnExtNew(sbn));
        }
        return entries;
    }

    /**
     * An entry holding more than one notification is a GROUP.
     */
    public ITEM_TYPE getType() {
        // Worked example: a NOTIFICATION entry with 1 notification stays NOTIFICATION, and with 3
        // it reports GROUP. The title types are returned unchanged whatever the list holds.
        return type == ITEM_TYPE.NOTIFICATION && list.size() > 1 ? ITEM_TYPE.GROUP : type;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPostTime() {
        // list.get(0) throws IndexOutOfBoundsException on an empty list, such as a title entry's.
        return list.get(0).getPostTime();
    }

    public CharSequence getTitle() {
        return list.get(0).getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    public CharSequence getMsg() {
        return list.get(0).getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    public Drawable getIcon() {
        try {
            // When the package is no longer installed, NameNotFoundException is caught and null is
            // returned, so callers must handle a missing icon.
            return Application.getInstance().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Drawable getIconSmall() {
        // The small Icon is loaded into a Drawable with the Application context.
        return list.get(0).getNotification().getSmallIcon().loadDrawable(Application.getInstance());
    }
}
