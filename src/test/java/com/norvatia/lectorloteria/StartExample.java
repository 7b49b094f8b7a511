/*
 * Exercises the first screen with native graphics on a 900 by 1200 dp screen. It prints each tab,
 * marking the shown one, then every visible text under the content view, then the draw years and
 * banner URL from MySingleton. Finally it renders the whole window into a PNG.
 */
package com.norvatia.lectorloteria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: with the results-server stand-in running, launches the app as a phone's
 * launcher would, prints the main screen and writes its screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w900dp-h1200dp")
public class StartExample extends AppTestSupport {

    @Test
    public void start() throws Exception {
        LectorloteriasActivity activity = launch();

        ActionBar actionBar = activity.getSupportActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            // For example, this prints "Tab 1: Lector Loteria (shown)" when the first tab is
            // selected.
            System.out.println("Tab " + (i + 1) + ": " + actionBar.getTabAt(i).getText()
                    + (actionBar.getSelectedNavigationIndex() == i ? " (shown)" : ""));
        }
        printTexts(activity.findViewById(android.R.id.content));
        System.out.println("Christmas draw " + MySingleton.getInstance().fnavidad + ", Ni\u00f1o draw "
                + MySingleton.getInstance().fnino + ", banner " + MySingleton.getInstance().bitmap);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the configured qualifiers set the
        // picture's dimensions.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory has to exist already, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown requires the view and all its ancestors to be visible, so texts of hidden rows
        // or detached tabs are skipped. Buttons and edit texts are TextViews, so their texts print
        // as well.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
