/*
 * Builds the Robolectric fixtures the launcher tests share. installApps puts packages into the
 * shadow package manager, each with a main activity that answers a launcher intent. addWidget
 * binds a widget id to a provider and records the item in ItemDatabase. startHome drives Home
 * through its whole lifecycle and then drains the main looper, and idle does that same draining
 * after any later step. The tests in this document install their apps before calling startHome.
 */
package com.ralrefen.openlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import app.popup.ItemDatabase;
import state.ItemStatus;

/**
 * Test helpers: apps for the package manager, and Home started as the system starts it.
 */
public class Launcher {
    /**
     * Installs launchable apps named "App 0".."App n-1", packages test.app0.., with flags.
     */
    public static void installApps(int count, int flags) {
        // Index i gives package test.app{i}, so a count of 2 installs test.app0 and test.app1. The
        // flags go on each ApplicationInfo, and the activity reuses that same object, so the
        // package and its activity report the same flags.
        for (int i = 0; i < count; i++) {
            String pkg = "test.app" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = flags;
            ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packageManager.installPackage(info);
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = pkg + ".Main";
            activity.nonLocalizedLabel = "App " + i;
            activity.applicationInfo = info.applicationInfo;
            packageManager.addOrUpdateActivity(activity);
            // The MAIN action with the LAUNCHER category makes the activity match a
            // launcher-intent query. Without this filter the package is installed but no
            // launchable activity is found for it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
        }
    }

    /**
     * A widget of test.app0's provider, bound to that id and stored at the end of that container.
     */
    public static Item addWidget(int id, int container) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("test.app0", "test.app0.Widget");
        // A configure component is set, so code that reads info.configure finds a non-null
        // activity of test.app0.
        info.configure = new ComponentName("test.app0", "test.app0.Configure");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        widgets.addInstalledProvider(info);
        // Binding ties the id to this provider in the shadow manager, so a lookup by that id
        // returns this provider's info.
        widgets.bindAppWidgetId(id, info.provider);
        Item item = new Item(Item.Type.WIDGET, "widget/" + id, "Widget", "test.app0", null);
        item.widgetValue = id;
        item.container = container;
        // The item goes to the ItemDatabase singleton with Visible status, and that same object is
        // returned to the caller.
        ItemDatabase.getInstance().setItemStatus(item, ItemStatus.Visible);
        return item;
    }

    /**
     * Clears the static service reference so a service left by an earlier test is not seen by the
     * new Home. setup() runs create, start, postCreate, resume and visible in order.
     */
    public static ActivityController<Home> startHome() {
        NotificationServiceCustom.myService = null;
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        idle();
        return controller;
    }

    /**
     * Moves the main looper's clock forward two seconds and runs every task due by then, so work
     * posted with delays up to 2 s also completes.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }
}
