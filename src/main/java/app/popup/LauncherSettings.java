/*
 * Reads launcher settings on demand from the Application context on every call, with nothing
 * cached. Dimensions come from resources as pixels, and the 24-hour clock choice and dark mode
 * come from the system. One eagerly built instance serves all callers, and its getters need
 * Application.onCreate to have run first.
 */
package app.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;

/**
 * The launcher's settings, read from its resources and the system's.
 */
public class LauncherSettings {
    private static final LauncherSettings instance = new LauncherSettings();

    public static LauncherSettings getInstance() {
        return instance;
    }

    private Context context() {
        return Application.getInstance();
    }

    public int getPopupMargin() {
        // getDimensionPixelSize converts the resource's dimension to whole pixels for the current
        // screen density.
        return context().getResources().getDimensionPixelSize(R.dimen.popup_margin);
    }

    /**
     * In px.
     */
    public int getIconSize() {
        return context().getResources().getDimensionPixelSize(R.dimen.icon_size);
    }

    public boolean use24HourFormat() {
        return DateFormat.is24HourFormat(context());
    }

    public boolean isDarkTheme() {
        // Only the night bits of uiMode are compared, so both UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED give false.
        return (context().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
