/*
 * Application subclass holding the process-wide instance that singletons use as their Context. It
 * also holds the popup offsets that Home writes and reads the iOS-style flag from resources.
 */
package com.ralrefen.openlauncher;

import com.launcher.launcher2022.R;

public class Application extends android.app.Application {
    private static Application instance;
    /**
     * Added to screen positions to place popups in Home's window; Home sets them from where its
     * window lies on the screen.
     */
    public int offsetX, offsetY;
    /**
     * The space under an app's label in its cell, which the menu below an app skips.
     */
    public int appOffsetY;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null and every singleton built on it lacks a
        // context.
        instance = this;
    }

    public boolean isIosStyle() {
        return getResources().getBoolean(R.bool.ios_style);
    }
}
