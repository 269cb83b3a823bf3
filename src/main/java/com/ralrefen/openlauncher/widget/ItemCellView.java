/*
 * Shows an item as a one-line white label under its icon; setItem can be called again to rebind
 * the same view to another item.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.huyanh.base.view.TextViewExt;
import com.ralrefen.openlauncher.model.Item;

import app.popup.LauncherSettings;
import util.AppUtils;

/**
 * An item's icon and label, tagged with its Item.
 */
public class ItemCellView extends TextViewExt {
    /**
     * The space above the icon in px, the same below the label.
     */
    public static int topPadding;

    public ItemCellView(Context context, Item item) {
        super(context);
        // Reassigned by every new instance, so the static holds 8 dp in the density of the latest
        // view's context.
        topPadding = AppUtils.dpToPx(context, 8);
        setPadding(0, topPadding, 0, topPadding);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLines(1);
        setTextColor(Color.WHITE);
        setItem(item);
    }

    public void setItem(Item item) {
        setTag(item);
        setText(item.getLabel());
        Drawable icon;
        try {
            icon = getContext().getPackageManager().getApplicationIcon(item.getPackageName());
        } catch (Exception e) {
            // Groups, and items of packages that are gone, get the default icon.
            icon = getContext().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        int size = LauncherSettings.getInstance().getIconSize();
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have no size; the icon size is used as px for both sides.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }
}
