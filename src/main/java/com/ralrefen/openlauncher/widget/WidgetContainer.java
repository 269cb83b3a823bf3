/*
 * Wraps a widget view in a FrameLayout tagged with its Item; CellLayout spans it over all four
 * columns.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralrefen.openlauncher.model.Item;

/**
 * An app widget, tagged with its Item.
 */
public class WidgetContainer extends FrameLayout {
    public WidgetContainer(Context context, Item item, View widgetView) {
        super(context);
        setTag(item);
        addView(widgetView);
    }
}
