/*
 * Stand-in for HoloEverywhere's SActivity, which no registry serves: ActionBarSherlock's
 * SherlockFragmentActivity with the theme that ThemeManager keeps.
 */
package com.WazaBe.HoloEverywhere.sherlock;

import android.os.Bundle;

import com.WazaBe.HoloEverywhere.ThemeManager;
import com.actionbarsherlock.R;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class SActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 2 is the light theme, any other number the dark one.
        setTheme(ThemeManager.getDefaultTheme() == 2 ? R.style.Theme_Sherlock_Light : R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
    }
}
