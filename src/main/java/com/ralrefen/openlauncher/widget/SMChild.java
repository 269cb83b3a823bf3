/*
 * Holds the slide menu's widget views in a vertical LinearLayout; removing a widget drops its
 * views through Home.removeItemViews.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

/**
 * The slide menu's widgets.
 */
public class SMChild extends LinearLayout {
    public SMChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeWidget(Item item) {
        Home.removeItemViews(this, item);
    }
}
