package com.norvatia.lectorloteria;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;
import java.io.FileOutputStream;

import lotteryserver.ResultsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: does the host's part, as a phone's launcher would, against the results-server
 * stand-in, prints the main screen and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w900dp-h1200dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        ResultsServer server = new ResultsServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            LectorloteriasActivity activity = Robolectric.buildActivity(LectorloteriasActivity.class).setup().get();
            // Lets the first tab's loader fetch the promotion settings.
            for (int i = 0; i < 100 && MySingleton.getInstance().fnavidad == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(1200);
            shadowOf(Looper.getMainLooper()).idle();

            ActionBar actionBar = activity.getSupportActionBar();
            for (int i = 0; i < actionBar.getTabCount(); i++) {
                System.out.println("Tab " + (i + 1) + ": " + actionBar.getTabAt(i).getText()
                        + (actionBar.getSelectedNavigationIndex() == i ? " (shown)" : ""));
            }
            printTexts(activity.findViewById(android.R.id.content));
            System.out.println("Christmas draw " + MySingleton.getInstance().fnavidad + ", Niño draw "
                    + MySingleton.getInstance().fnino + ", banner " + MySingleton.getInstance().bitmap);

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
