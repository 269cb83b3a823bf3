package com.ralrefen.openlauncher.activity.settings;

import android.app.Activity;

/**
 * Stand-in: the launcher's own entry in the app lists. Its settings screens are not part of this
 * program, so it opens empty.
 */
public class SettingsActivity extends Activity {
}
