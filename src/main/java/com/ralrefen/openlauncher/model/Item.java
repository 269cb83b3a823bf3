/*
 * Data for one home item. Type, id and component are fixed, and only the label changes, through
 * rename. widgetValue, container and page are public fields that ItemDatabase and Home read and
 * write directly. newAppItem builds the app form, whose id ties it to one component.
 */
package com.ralrefen.openlauncher.model;

/**
 * A home item. container and page give its place: a desktop page, the dock or the slide menu.
 */
public class Item {
    public enum Type {
        APP, SHORTCUT, GROUP, WIDGET
    }

    /**
     * These codes are stored in the database's integer container column, so changing them would
     * move items that are already stored.
     */
    public static final int DESKTOP = 0;
    public static final int DOCK = 1;
    public static final int SLIDE_MENU = 2;

    private Type type;
    private String id;
    private String label;
    private String packageName;
    private String className;
    /**
     * The app widget id of a widget.
     */
    public int widgetValue;
    /**
     * A new item starts on desktop page 0 unless its caller places it elsewhere.
     */
    public int container = DESKTOP;
    public int page;

    public Item(Type type, String id, String label, String packageName, String className) {
        this.type = type;
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    /**
     * The id is the app's component, so the same app has the same id on the home screen and in
     * the slide menu.
     */
    public static Item newAppItem(App app) {
        // Example: package "a.b" with class "a.b.Main" gives the id "a.b/a.b.Main".
        return new Item(Type.APP, app.getPackageName() + "/" + app.getClassName(), app.getLabel(), app.getPackageName(), app.getClassName());
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
