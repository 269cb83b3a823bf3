/*
 * Lays a desktop page's views out in a four-column GridLayout. Every added child gets weighted
 * layout params, one column wide, or all four columns for a WidgetContainer, and refresh
 * repopulates the page through Home.fill for its page index.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * A desktop page: its items in rows of four, a widget taking a whole row.
 */
public class CellLayout extends GridLayout {
    private static final int COLUMNS = 4;

    public CellLayout(Context context) {
        super(context);
        setColumnCount(COLUMNS);
    }

    public List<View> getAllCells() {
        return cellsOf(this);
    }

    /**
     * Copies the children into a new list in index order, so later adds or removals don't change a
     * list already returned; Dock uses it too.
     */
    static List<View> cellsOf(ViewGroup group) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            cells.add(group.getChildAt(i));
        }
        return cells;
    }

    /**
     * Shows again the items that ItemDatabase holds for that page.
     */
    public void refresh(int page) {
        Home.instance.fill(this, Item.DESKTOP, page);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Leaving the row UNDEFINED lets GridLayout place children in order; a widget's
        // four-column span can't share a row, so it starts a new one, and width 0 with weight 1
        // splits each row evenly.
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, child instanceof WidgetContainer ? COLUMNS : 1, 1f));
        params.width = 0;
        child.setLayoutParams(params);
    }
}
