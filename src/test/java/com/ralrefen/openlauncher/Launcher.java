package com.ralrefen.openlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * Test helpers: apps for the package manager, and Home started as the system starts it.
 */
public class Launcher {
    /**
     * Installs launchable apps named "App 0".."App n-1", packages test.app0.., with flags.
     */
    public static void installApps(int count, int flags) {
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
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
        }
    }

    public static ActivityController<Home> startHome() {
        NotificationServiceCustom.myService = null;
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }
}
