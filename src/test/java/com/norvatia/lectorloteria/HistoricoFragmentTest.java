/*
 * Tests the third tab (index 2), which lists a number's past prizes. A typed number fetches its
 * Christmas prizes and opens ResultadoHActivity, and a scanned ticket does the same for the Niño
 * draw after premiosbtn is tapped. A wrong length, or a ticket of the draw not selected, raises an
 * alert and starts nothing.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoricoFragmentTest extends AppTestSupport {

    @Test
    public void typedNumberListsItsChristmasPrizes() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 2);
        ((EditText) fragment.getView().findViewById(R.id.editText1)).setText("72480");
        fragment.getView().findViewById(R.id.comprobar).performClick();

        Intent intent = nextStarted(activity);
        // The draw name is passed with a space on each side, and the comparison is exact.
        assertEquals(" sorteo de Navidad ", intent.getStringExtra("sorteo"));
        // Robolectric does not start the next activity itself, so the history screen is built from
        // the captured intent.
        ResultadoHActivity history = Robolectric.buildActivity(ResultadoHActivity.class, intent).setup().get();
        // 2024 and 2025, with a separator between them.
        assertEquals(3, ((TableLayout) history.findViewById(R.id.tabla)).getChildCount());
    }

    @Test
    public void scannedNinoTicketListsItsNinoPrizes() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 2);
        // This tap switches the tab to the Niño draw; without it the same code is refused against
        // Christmas, as the last test shows.
        fragment.getView().findViewById(R.id.premiosbtn).performClick();
        LectorFragmentTest.scan(activity, fragment, "00026010010067030000");

        Intent intent = nextStarted(activity);
        assertEquals(" sorteo del Ni\u00f1o ", intent.getStringExtra("sorteo"));
        // trim removes whitespace around the body before it is compared.
        assertEquals("[{\"year\":\"2026\",\"price\":\"200.000 \u20ac\"}]", intent.getStringExtra("json").trim());
    }

    @Test
    public void wrongLengthAndTicketOfTheOtherDrawAlert() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 2);
        ((EditText) fragment.getView().findViewById(R.id.editText1)).setText("724");
        fragment.getView().findViewById(R.id.comprobar).performClick();
        // Three digits fail the length check.
        assertEquals(activity.getString(R.string.cifras), alertMessage());

        // This is the same code the Niño test accepts; with premiosbtn untapped the tab is still
        // on Christmas, so the code is refused.
        LectorFragmentTest.scan(activity, fragment, "00026010010067030000");
        assertEquals("El d\u00e9cimo no corresponde al sorteo de Navidad", alertMessage());
        // Neither alert starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
