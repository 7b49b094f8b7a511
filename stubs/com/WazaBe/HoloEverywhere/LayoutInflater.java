/*
 * Stand-in for HoloEverywhere's LayoutInflater, which no registry serves: an android.view
 * LayoutInflater that, like the platform's own, finds framework views named by short name.
 */
package com.WazaBe.HoloEverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LayoutInflater extends android.view.LayoutInflater {

    private static final String[] PREFIXES = { "android.widget.", "android.webkit.", "android.app." };

    protected LayoutInflater(android.view.LayoutInflater original, Context context) {
        super(original, context);
    }

    public static LayoutInflater from(Context context) {
        return new LayoutInflater(android.view.LayoutInflater.from(context), context);
    }

    @Override
    public android.view.LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                return createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // Not in this package: try the next one.
            }
        }
        return super.onCreateView(name, attrs);
    }
}
