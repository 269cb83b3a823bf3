/*
 * Captures one launcher activity from a ResolveInfo. The label, package, class and icon are loaded
 * once in the constructor, so later changes to the app show only in a newly built App.
 */
package com.ralrefen.openlauncher.model;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * A launchable activity.
 */
public class App {
    private String label;
    private String packageName;
    private String className;
    private Drawable icon;

    public App(ResolveInfo info, PackageManager packageManager) {
        // loadLabel returns a CharSequence, and it is converted to String so labels can be
        // compared case-insensitively.
        label = info.loadLabel(packageManager).toString();
        packageName = info.activityInfo.packageName;
        className = info.activityInfo.name;
        icon = info.loadIcon(packageManager);
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public Drawable getIcon() {
        return icon;
    }
}
