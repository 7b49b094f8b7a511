/*
 * Stand-in for HoloEverywhere's LinearLayout, which no registry serves: the framework's LinearLayout.
 */
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
