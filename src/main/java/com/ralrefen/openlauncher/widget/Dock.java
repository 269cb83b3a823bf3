/*
 * Lays the dock's items in one horizontal row of equal-width cells; removal goes through
 * Home.removeItemViews.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.List;

/**
 * The row of items under the desktop pages.
 */
public class Dock extends LinearLayout {
    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<View> getAllCells() {
        return CellLayout.cellsOf(this);
    }

    public void removeItem(Item item) {
        Home.removeItemViews(this, item);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Width 0 with weight 1 splits the row evenly: four items get a quarter each, three a
        // third.
        child.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
