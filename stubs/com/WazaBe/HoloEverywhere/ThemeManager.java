/*
 * Stand-in for HoloEverywhere's ThemeManager, which no registry serves: it only keeps the default
 * theme that the application sets, for SActivity to apply.
 */
package com.WazaBe.HoloEverywhere;

public class ThemeManager {

    private static int defaultTheme;

    public static void setDefaultTheme(int theme) {
        defaultTheme = theme;
    }

    public static int getDefaultTheme() {
        return defaultTheme;
    }
}
