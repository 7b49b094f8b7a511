/*
 * Stand-in for HoloEverywhere's Button, which no registry serves: the framework's Button.
 */
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
