/*
 * Stores home items in one SQLite table keyed by item id. Each row holds the item's type, label,
 * component, widget id, container, page and status. onCreate seeds the table from the launchable
 * apps the first time the database is opened. getItems reads rows back as Item objects in
 * insertion order, and updateItem, setItemStatus and deleteItem change rows by id. Callers such as
 * Home filter getItems results by container and page themselves. The single instance is bound to
 * the Application context.
 */
package app.popup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;

import state.ItemStatus;

/**
 * The home items (apps, shortcuts, groups, widgets) with their place and status.
 */
public class ItemDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "items";
    public static final int DOCK_SIZE = 4;
    public static final int PAGE_SIZE = 20;
    private static ItemDatabase instance;
    private Context context;

    private ItemDatabase(Context context) {
        super(context, "items.db", null, 1);
        this.context = context;
    }

    public static ItemDatabase getInstance() {
        Context application = Application.getInstance();
        // Application.getInstance is set in Application.onCreate, so this method must not run
        // before that point.
        if (instance == null || instance.context != application) {
            instance = new ItemDatabase(application);
        }
        return instance;
    }

    /**
     * The first start takes the launchable apps: the first four into the dock, the rest onto the
     * desktop pages.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key. An insert with an id that is already stored fails, and
        // SQLiteDatabase.insert returns -1 instead of adding a duplicate row.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, type TEXT, label TEXT, package TEXT, class TEXT,"
                + " widget INTEGER, container INTEGER, page INTEGER, status TEXT)");
        ArrayList<App> apps = DataRefresher.launchableApps(context);
        for (int i = 0; i < apps.size(); i++) {
            Item item = Item.newAppItem(apps.get(i));
            item.container = i < DOCK_SIZE ? Item.DOCK : Item.DESKTOP;
            // Worked example: indices 0 to 3 go to the dock on page 0. Index 4 goes to desktop
            // page (4-4)/20 = 0, index 23 to (23-4)/20 = 0, and index 24 to (24-4)/20 = 1.
            item.page = i < DOCK_SIZE ? 0 : (i - DOCK_SIZE) / PAGE_SIZE;
            db.insert(TABLE, null, values(item, ItemStatus.Visible));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    private static ContentValues values(Item item, ItemStatus status) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        // The enum name is stored and getItems converts it back with valueOf. Renaming a Type
        // constant would make existing rows throw when loaded.
        values.put("type", item.getType().name());
        values.put("label", item.getLabel());
        values.put("package", item.getPackageName());
        values.put("class", item.getClassName());
        values.put("widget", item.widgetValue);
        values.put("container", item.container);
        values.put("page", item.page);
        values.put("status", status.name());
        return values;
    }

    /**
     * The items of that status, in the order they were added.
     */
    public ArrayList<Item> getItems(ItemStatus status) {
        ArrayList<Item> items = new ArrayList<>();
        // Passing null columns selects every column in table order. Ordering by rowid keeps
        // insertion order. try-with-resources closes the cursor even if valueOf throws.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "status = ?", new String[]{status.name()}, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The indices follow the CREATE TABLE order: 0 id, 1 type, 2 label, 3 package, 4
                // class, then 5 to 7 widget, container and page. Status, column 8, is not read
                // back.
                Item item = new Item(Item.Type.valueOf(c.getString(1)), c.getString(0), c.getString(2), c.getString(3), c.getString(4));
                item.widgetValue = c.getInt(5);
                item.container = c.getInt(6);
                item.page = c.getInt(7);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Saves the item's label with the status of that ordinal.
     */
    public void updateItem(Item item, int status) {
        ContentValues values = new ContentValues();
        values.put("label", item.getLabel());
        // status must be a valid ItemStatus ordinal, or the array lookup throws. Only label and
        // status change, so the item's place is kept. If no row has this id, nothing is written.
        values.put("status", ItemStatus.values()[status].name());
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{item.getId()});
    }

    /**
     * An item that is not stored yet is added, at its place, with that status.
     */
    public void setItemStatus(Item item, ItemStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed. Zero means the item is not stored yet, so the
        // full row is inserted with the item's current container and page.
        if (db.update(TABLE, values, "id = ?", new String[]{item.getId()}) == 0) {
            db.insert(TABLE, null, values(item, status));
        }
    }

    /**
     * With deleteWidgetId a widget's id is freed too; callers that free it themselves pass false.
     */
    public void deleteItem(Item item, boolean deleteWidgetId) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{item.getId()});
        // The widget id is released only for widget items and only while a Home activity exists.
        // Otherwise the row is deleted but the id is not freed here.
        if (deleteWidgetId && item.getType() == Item.Type.WIDGET && Home.instance != null) {
            Home.instance.deleteWidget(item.widgetValue);
        }
    }
}
