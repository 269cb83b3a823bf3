/*
 * Keeps one app list per application context. launchableApps asks the package manager for launcher
 * activities and sorts them by label. refresh then drops every app whose item id is stored with
 * status Gone in ItemDatabase. getApps returns what the last refresh left, which is empty until
 * refresh has run. ItemDatabase also calls launchableApps directly to seed its table.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;

import state.ItemStatus;

/**
 * Holds the launchable apps that the app lists show: all that the package manager knows, but
 * the hidden ones (status Gone), by label.
 */
public class DataRefresher {
    private static DataRefresher instance;
    private Context context;
    private ArrayList<App> apps = new ArrayList<>();

    private DataRefresher(Context context) {
        this.context = context;
    }

    public static DataRefresher getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The instance is rebuilt whenever the application context differs, so the held context
        // always belongs to the current application object.
        if (instance == null || instance.context != application) {
            instance = new DataRefresher(application);
        }
        return instance;
    }

    static ArrayList<App> launchableApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<App> list = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            list.add(new App(info, packageManager));
        }
        // The comparison ignores case. For example, "Calendar" sorts before "camera" because "l"
        // comes before "m".
        list.sort((a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
        return list;
    }

    public void refresh() {
        ArrayList<String> gone = new ArrayList<>();
        for (Item item : ItemDatabase.getInstance().getItems(ItemStatus.Gone)) {
            gone.add(item.getId());
        }
        ArrayList<App> list = launchableApps(context);
        // Apps are matched by the id that newAppItem builds, "package/class". Hiding one activity
        // of a package therefore leaves the package's other activities listed.
        list.removeIf(app -> gone.contains(Item.newAppItem(app).getId()));
        // The list is replaced as a whole, so a list obtained earlier from getApps keeps its old
        // contents.
        apps = list;
    }

    public ArrayList<App> getApps() {
        return apps;
    }
}
