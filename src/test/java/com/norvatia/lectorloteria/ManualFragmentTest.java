/*
 * Tests the manual-entry tab (index 1): picking a national draw date from a fetched list, the
 * Christmas button that fills a fixed date and hides the series and fraction rows, which URL the
 * Christmas check requests, the alerts for a short number or a missing date, and the reset of the
 * form when the tab changes. Fetches finish asynchronously, so results are awaited through
 * AppTestSupport's polling helpers.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ManualFragmentTest extends AppTestSupport {

    private static EditText field(Fragment fragment, int id) {
        return (EditText) fragment.getView().findViewById(id);
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Taps the date and waits for the list of national draws. */
    private static AlertDialog openDates(Fragment fragment) {
        // The current latest dialog is remembered so that the wait ignores any alert shown earlier
        // in the test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The tap starts the dates fetch. A ProgressDialog, itself an AlertDialog, shows first, so
        // the wait skips it until the list dialog replaces it.
        click(fragment, R.id.fecha);
        // The progress dialog shows first.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void nacionalWithAChosenDateOpensTheResult() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 1);

        AlertDialog dates = openDates(fragment);
        // Each date shows as a weekday and then dd-MM-yyyy.
        assertArrayEquals(new CharSequence[] { "Jueves, 10-12-2026", "S\u00e1bado, 12-12-2026", "Jueves, 17-12-2026" },
                shadowOf(dates).getItems());
        // Selecting item 1 and confirming puts only its date part, 12-12-2026, into the field.
        shadowOf(dates).clickOnItem(1);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drained so that the field update posted by the dialog is applied before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12-12-2026", field(fragment, R.id.fecha).getText().toString());

        field(fragment, R.id.editText1).setText("54321");
        field(fragment, R.id.serie).setText("005");
        click(fragment, R.id.comprobar);
        Intent result = nextStarted(activity);
        assertEquals(ResultadoActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("54321", result.getStringExtra("numero"));
        // Draw 099 of Saturday 12-12-2026, whose first prize is 54321.
        assertTrue(result.getStringExtra("json").contains("\"price\":\"60000\""));
    }

    @Test
    public void navidadFillsItsDateHidesSeriesAndFractionAndOpensTheResult() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 1);

        click(fragment, R.id.navbutton);
        // The date matches the 2025 Christmas year loaded at start, and the field is locked
        // against editing.
        assertEquals("22-12-2025", field(fragment, R.id.fecha).getText().toString());
        assertFalse(field(fragment, R.id.fecha).isEnabled());
        // These are the series and fraction rows; GONE also removes the space they take in the
        // layout.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.cuartafila).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.quintafila).getVisibility());

        field(fragment, R.id.editText1).setText("72480");
        click(fragment, R.id.comprobar);
        Intent result = nextStarted(activity);
        assertTrue(result.getStringExtra("json").contains("\"price\":\"125000\""));
    }

    @Test
    public void navidadAfterANationalDateSendsOnlyTheNumber() throws Exception {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 1);
        AlertDialog dates = openDates(fragment);
        shadowOf(dates).clickOnItem(1);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        field(fragment, R.id.serie).setText("005");

        // Records the URLs that the app fetches, through the proxy that reaches the stand-in.
        List<URI> requests = new ArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            click(fragment, R.id.navbutton);
            field(fragment, R.id.editText1).setText("72480");
            click(fragment, R.id.comprobar);
            nextStarted(activity);
        } finally {
            // Restored in finally so that later tests get the system selector back even if the
            // wait fails.
            ProxySelector.setDefault(system);
        }
        // The first request carries only numero, which shows that the date and series chosen
        // earlier were dropped when the Christmas button was tapped.
        assertEquals(new URI("http://sorteosya.example/app/iOS/lector/lectornavidad.php?numero=72480"), requests.get(0));
    }

    @Test
    public void emptyNumberDoesNothingAndWrongLengthOrMissingDateAlert() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 1);

        click(fragment, R.id.comprobar);
        // With an empty number the check produces no dialog of any kind.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        field(fragment, R.id.editText1).setText("1234");
        click(fragment, R.id.comprobar);
        // Four digits fail the length check before the date is considered.
        assertEquals(activity.getString(R.string.cifras), alertMessage());

        field(fragment, R.id.editText1).setText("12345");
        click(fragment, R.id.comprobar);
        // Five digits pass the length check, but no date has been chosen yet.
        assertEquals(activity.getString(R.string.seleccionafecha), alertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tabChangeResetsTheForm() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 1);
        // Cancelling leaves dates fetched but none chosen.
        openDates(fragment).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        field(fragment, R.id.editText1).setText("12345");

        // Leaving the tab and coming back triggers the reset on resume.
        tab(activity, 2);
        fragment = tab(activity, 1);
        assertEquals("", field(fragment, R.id.editText1).getText().toString());
        // The dates are fetched again, not taken from the earlier list.
        click(fragment, R.id.fecha);
        // A loader running right after the tap shows that the dates are being fetched again.
        assertTrue(fragment.getLoaderManager().hasRunningLoaders());
        // Drained so that the loader does not outlive the test.
        idleLoaders(fragment);
    }
}
