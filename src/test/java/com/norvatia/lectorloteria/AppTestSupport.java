/*
 * Base class for the Robolectric tests of the app. Before the first test of each class it starts a
 * ResultsServer and sets the JVM HTTP proxy to that server, so every plain-HTTP URL the app
 * fetches reaches it; after the last test it stops the server. The helpers launch the main
 * activity, switch tabs, and poll the main looper until loaders finish, an activity starts, or an
 * alert is showing.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import lotteryserver.ResultsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the results-server stand-in and points the app's URLs at it, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static ResultsServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ResultsServer(0);
        // Only the http.* properties are set, so only plain-HTTP requests are sent through this
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is taken from port(), so no fixed port has to be agreed on.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Launches the app as a phone's launcher does and lets the first tab's loader finish. */
    static LectorloteriasActivity launch() {
        // setup drives the activity through create, start, postCreate, resume and visible.
        LectorloteriasActivity activity = Robolectric.buildActivity(LectorloteriasActivity.class).setup().get();
        idleLoaders(tab(activity, 0));
        return activity;
    }

    /** Selects the tab at that index and returns its fragment. */
    static Fragment tab(LectorloteriasActivity activity, int index) {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
        // Selecting a tab queues fragment work on the main looper, so the looper is drained before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are tagged with their one-based position, so index 2 finds the tag "3".
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index + 1));
    }

    static void idleLoaders(Fragment fragment) {
        waitUntil(() -> !fragment.getLoaderManager().hasRunningLoaders());
    }

    static void waitUntil(BooleanSupplier done) {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, draining the main looper on
        // each pass so that posted loader results and callbacks get to run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final drain and assert turn a timeout into a test failure rather than a silent
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The next activity that the app starts, once its fetch is done. */
    static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, so the get below consumes it and a later call sees the
        // next started activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the alert that shows now. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails if no alert was ever shown or if the latest one has already been dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }
}
