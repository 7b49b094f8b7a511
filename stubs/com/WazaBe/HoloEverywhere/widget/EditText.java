/*
 * Stand-in for HoloEverywhere's EditText, which no registry serves: the framework's EditText.
 */
package com.WazaBe.HoloEverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
