/*
 * Tests the main activity as a whole: its five tabs and the promotion settings loaded at start,
 * keeping the chosen tab when the activity is recreated, the banner and share tabs, the options
 * menu's about, share and site entries, WebActivity's HTML wrapping, and the no-connection alert.
 * Each test launches a fresh activity, while MySingleton and the server persist across the tests
 * of the class.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LectorloteriasActivityTest extends AppTestSupport {

    @Test
    public void startShowsFiveTabsAndLoadsThePromotionSettings() {
        // MySingleton outlives each activity, so fnavidad is cleared first; the assertion below
        // then proves that this launch loaded the value, not an earlier test.
        MySingleton.getInstance().fnavidad = null;
        LectorloteriasActivity activity = launch();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(5, actionBar.getTabCount());
        assertEquals("Lector Loteria", actionBar.getSelectedTab().getText());
        assertEquals("Comparte loter\u00eda", actionBar.getTabAt(4).getText());
        assertTrue(tab(activity, 0) instanceof LectorFragment);
        assertEquals("2025", MySingleton.getInstance().fnavidad);
        assertEquals("2026", MySingleton.getInstance().fnino);
        assertEquals("http://www.sorteosya.example", MySingleton.getInstance().link);
        assertEquals("http://lottery-api.example/app/iOS/lector/banner.png", MySingleton.getInstance().bitmap);
    }

    @Test
    public void rotationKeepsTheChosenTabAndShowsOnlyItsFragment() {
        // Built without launch, so the test does not wait for the first tab's loaders.
        ActivityController<LectorloteriasActivity> controller = Robolectric.buildActivity(LectorloteriasActivity.class).setup();
        tab(controller.get(), 2);

        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // selected index has to survive through saved state.
        LectorloteriasActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
        // Tags run from 1 to 5. Only tag 3, which belongs to the restored index 2, may be
        // attached; every other tag must be missing or detached.
        for (int i = 1; i <= 5; i++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals("tab " + i, i == 3, fragment != null && !fragment.isDetached());
        }
    }

    @Test
    public void sorteosyaTabShowsTheBannerThatOpensItsLink() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 3);
        ImageView banner = (ImageView) fragment.getView().findViewById(R.id.banner);
        // The image loader sets the drawable asynchronously, so the test polls for it.
        waitUntil(() -> banner.getDrawable() != null);

        banner.performClick();
        // The click starts the intent directly, with no fetch, so no wait is needed.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.sorteosya.example", intent.getDataString());
    }

    @Test
    public void comparteTabSharesAFiveDigitNumberAndAlertsOnAnother() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 4);
        android.widget.EditText numero = (android.widget.EditText) fragment.getView().findViewById(R.id.editText1);

        numero.setText("1234");
        fragment.getView().findViewById(R.id.compartir).performClick();
        assertEquals(activity.getString(R.string.cifras), alertMessage());
        // The alert stops the share, so no chooser is queued.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        numero.setText("79432");
        fragment.getView().findViewById(R.id.compartir).performClick();
        // The send intent arrives wrapped in a chooser, and the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("79432") && text.contains("http://www.sorteosya.example"));
    }

    @Test
    public void menuOpensAboutSharesTheAppAndOpensTheSite() {
        LectorloteriasActivity activity = launch();
        // The platform's menu, filled as the window fills it.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // The first item holds the overflow submenu, whose items are, in order, about, share and
        // site.
        Menu overflow = menu.getItem(0).getSubMenu();

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overflow.getItem(0));
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The about intent is fed to a built WebActivity to check which asset page it loads.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
        assertEquals("file:///android_asset/about.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overflow.getItem(1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Quiero compartir contigo la aplicaci\u00f3n Sorteosya.example"));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overflow.getItem(2));
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.sorteosya.example", site.getDataString());
    }

    @Test
    public void webActivityShowsGivenHtmlInsideItsStyledPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("contenido", "<h1>Hola</h1>");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The contenido extra is loaded as data with a base URL rather than as a URL, so the test
        // reads the loaded data.
        String data = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(data, data.contains("<div class='contenido'><h1>Hola</h1></div>"));
    }

    @Test
    public void withNoConnectionAFetchShowsTheNoConnectionMessage() {
        LectorloteriasActivity activity = launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, CheckConnectivity.checkNow returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        // The network is cleared before the tab is selected, and the fetch is attempted only when
        // comprobar is tapped.
        Fragment fragment = tab(activity, 2);
        ((android.widget.EditText) fragment.getView().findViewById(R.id.editText1)).setText("72480");

        fragment.getView().findViewById(R.id.comprobar).performClick();
        assertEquals(activity.getString(R.string.noconn), alertMessage());
        // The alert takes the place of the fetch, so no result activity starts.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
