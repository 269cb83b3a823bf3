/*
 * An ImageView showing an app's icon, taken either from an App or copied from an ItemCellView's
 * top drawable.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrefen.openlauncher.model.App;

/**
 * An app's icon.
 */
public class AppItemViewTiny extends ImageView {
    public AppItemViewTiny(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApp(App app) {
        setImageDrawable(app.getIcon());
    }

    /**
     * Shows the icon of that cell, for the press animation that plays over it.
     */
    public void setAppItemView(ItemCellView itemCellView) {
        // Index 1 of getCompoundDrawables is the top drawable. The cell must have one, or this
        // line throws. A new drawable from the constant state keeps this view's drawable separate
        // from the cell's.
        setImageDrawable(itemCellView.getCompoundDrawables()[1].getConstantState().newDrawable());
    }
}
