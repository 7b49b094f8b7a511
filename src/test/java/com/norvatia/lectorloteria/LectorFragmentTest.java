/*
 * Tests the scan tab. Tapping the scan button starts the SCAN action for a result, the code handed
 * back is split into its fields, and the number is checked with the server. ResultadoActivity then
 * starts with the number and the JSON answer. Codes whose year differs from the current draws
 * raise an alert instead.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LectorFragmentTest extends AppTestSupport {

    /** Taps the scan button and hands the scanner's code back to the app. */
    static void scan(LectorloteriasActivity activity, Fragment fragment, String code) {
        fragment.getView().findViewById(R.id.scanbutton).performClick();
        // The request's intent is kept because receiveResult needs it to match the pending
        // request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue, as the next test's
        // assertion shows. Discarding it here lets a later nextStarted see the result activity
        // rather than the scanner.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void scannedChristmasTicketOpensItsResult() {
        LectorloteriasActivity activity = launch();
        tab(activity, 0).getView().findViewById(R.id.scanbutton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());

        // The scanner, as a person uses it: the digits that the camera would read, then its button.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(request.intent)).setup().get();
        // The first child of the content frame is the scanner's form, whose children are the text
        // field and then the button that returns the result.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("01025010010794320000");
        form.getChildAt(1).performClick();
        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());

        Intent result = nextStarted(activity);
        assertEquals(ResultadoActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("79432", result.getStringExtra("numero"));
        // Only the price field is checked within the JSON.
        assertTrue(result.getStringExtra("json").contains("\"price\":\"400000\""));
    }

    @Test
    public void barcodeIsSplitAndTicketsOfAnotherYearAreRefused() {
        LectorloteriasActivity activity = launch();
        Fragment fragment = tab(activity, 0);

        // A national ticket: draw 098, year 6, fraction 02, series 005, number 12345.
        scan(activity, fragment, "00986020050123450000");
        Intent result = nextStarted(activity);
        assertEquals("12345", result.getStringExtra("numero"));
        assertTrue(result.getStringExtra("json").contains("\"date\":\"2026-12-10\""));

        // This differs from the accepted Christmas code only in the digit that the layout above
        // assigns to the year, so it is refused against the 2025 draw.
        scan(activity, fragment, "01024010010794320000");
        assertEquals("El d\u00e9cimo no corresponde al sorteo de Navidad de 2025", alertMessage());
        // Same case for Niño: only the year digit differs from the code the history test accepts,
        // so it is refused against 2026.
        scan(activity, fragment, "00025010010067030000");
        assertEquals("El d\u00e9cimo no corresponde al sorteo del Ni\u00f1o de 2026", alertMessage());
        // Neither refused scan starts anything; the earlier result was already consumed by
        // nextStarted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
