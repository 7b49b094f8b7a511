/*
 * Tests how ResultadoActivity renders the JSON answer passed with a number. A prize shows a
 * congratulation, the formatted amount, the date reordered from yyyy-MM-dd to dd-MM-yyyy, and the
 * ticket image with the number on it. A zero price, an error and an updating answer each show
 * their own texts, and ResultadoHActivity apologises for an empty history array.
 */
package com.norvatia.lectorloteria;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResultadoActivityTest extends AppTestSupport {

    private static ResultadoActivity result(String json) {
        // The number is the same in every case, so only the JSON varies between them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoActivity.class)
                .putExtra("json", json).putExtra("numero", "79432");
        return Robolectric.buildActivity(ResultadoActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void prizeShowsTheDateAndTheTicketWithItsNumber() {
        ResultadoActivity activity = result("{\"error\":\"NO\",\"updating\":\"NO\",\"date\":\"2025-12-22\","
                + "\"image\":\"http://lottery-api.example/app/iOS/lector/decimo.png\",\"price\":\"400000\","
                + "\"price_formatted\":\"400.000 \u20ac\"}");
        assertEquals("\u00a1Felicidades!", text(activity, R.id.frase));
        // price_formatted is shown exactly as given, symbol included.
        assertEquals("400.000 \u20ac", text(activity, R.id.subfrase));
        // 2025-12-22 is shown reordered as 22-12-2025 and made visible.
        assertEquals("22-12-2025", text(activity, R.id.fecha));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fecha).getVisibility());

        // The number appears on the ticket asynchronously, so the test polls for it.
        waitUntil(() -> text(activity, R.id.decimonum).equals("79432"));
        assertEquals(460, activity.findViewById(R.id.decimo).getLayoutParams().width);
        assertEquals(200, activity.findViewById(R.id.decimo).getLayoutParams().height);
    }

    @Test
    public void noPrizeErrorAndUpdatingAnswers() {
        ResultadoActivity none = result("{\"error\":\"NO\",\"updating\":\"NO\",\"date\":\"2025-12-22\","
                + "\"image\":\"http://lottery-api.example/app/iOS/lector/decimo.png\",\"price\":\"0\","
                + "\"price_formatted\":\"0 \u20ac\"}");
        assertEquals("Lo sentimos...", text(none, R.id.frase));
        // A price of "0" selects the no-prize texts instead of the congratulation.
        assertEquals("SIN PREMIO", text(none, R.id.subfrase));

        // error YES shows error_message as the subtitle and hides the ticket.
        ResultadoActivity error = result("{\"error\":\"YES\",\"updating\":\"NO\",\"error_message\":\"Sin datos\"}");
        assertEquals("Ha habido un error", text(error, R.id.frase));
        assertEquals("Sin datos", text(error, R.id.subfrase));
        assertEquals(View.GONE, error.findViewById(R.id.decimo).getVisibility());

        // updating YES needs no other fields, and the date is hidden.
        ResultadoActivity updating = result("{\"error\":\"NO\",\"updating\":\"YES\"}");
        assertEquals("Datos no disponibles", text(updating, R.id.frase));
        assertEquals(View.GONE, updating.findViewById(R.id.fecha).getVisibility());
    }

    @Test
    public void historyWithNoPrizeSaysSorry() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoHActivity.class)
                .putExtra("sorteo", " sorteo de Navidad ").putExtra("json", "[]");
        ResultadoHActivity none = Robolectric.buildActivity(ResultadoHActivity.class, intent).setup().get();
        assertEquals("Lo sentimos...", text(none, R.id.frase));
        // An empty array adds no rows to the table.
        assertEquals(0, ((TableLayout) none.findViewById(R.id.tabla)).getChildCount());
    }
}
