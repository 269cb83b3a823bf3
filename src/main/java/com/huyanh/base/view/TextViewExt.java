/*
 * A TextView subclass that adds nothing beyond the two standard constructors, so it can be built
 * from code or inflated from layouts.
 */
package com.huyanh.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewExt extends TextView {
    public TextViewExt(Context context) {
        super(context);
    }

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
