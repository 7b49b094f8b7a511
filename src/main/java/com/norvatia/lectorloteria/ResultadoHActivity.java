/*
 * Lists the past years in which a number won a given draw. The years come from a JSON array in the
 * "json" extra, and the draw name comes from "sorteo". Each array element supplies "year" and
 * "price" strings, which become one two-column table row, with a one-pixel black line between
 * consecutive rows. An empty array shows a no-prize message instead. Up navigation closes the
 * screen.
 */
package com.norvatia.lectorloteria;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.WazaBe.HoloEverywhere.widget.TextView;
import com.actionbarsherlock.view.MenuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultadoHActivity extends SActivity {

	private TextView frase;
	private TextView subfrase;
	private TableLayout tabla;
	private String sorteo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.resultadoh);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tabla = (TableLayout) findViewById(R.id.tabla);
		frase = (TextView) findViewById(R.id.frase);
		subfrase = (TextView) findViewById(R.id.subfrase);

		Bundle extras = getIntent().getExtras();

		if (extras.getString("json") != null) {

			sorteo = extras.getString("sorteo");
			JSONTokener tokener = new JSONTokener(extras.getString("json"));
			try {
				JSONArray json = new JSONArray(tokener);

				if (json.length() > 0) {
					frase.setText("¡Felicidades!");
					String htmltext = "<p>Tu número ha sido premiado"
							+ " en el " + sorteo + " en los años:</p>";

					// Empty the rows already present in the table
					int count = tabla.getChildCount();
					// Only the contents of each existing TableRow are removed; the rows themselves
					// and any non-row children stay in the table.
					for (int i = 0; i < count; i++) {
						View child = tabla.getChildAt(i);
						if (child instanceof TableRow) {
							((ViewGroup) child).removeAllViews();
						}
					}

					for (int i = 0; i < json.length(); i++) {

						// A missing "year" or "price" key throws JSONException, which stops the
						// loop with the earlier rows already added.
						JSONObject jsonob = json.getJSONObject(i);

						TableRow row = new TableRow(this);

						TextView t = new TextView(this);
						t.setText(jsonob.getString("year"));
						t.setPadding(15, 15, 15, 15);
						t.setTextColor(getResources()
								.getColor(R.color.grisoscuro));
						TextView u = new TextView(this);
						u.setText(jsonob.getString("price"));
						u.setPadding(15, 15, 15, 15);
						u.setGravity(Gravity.RIGHT);

						row.addView(t, new TableRow.LayoutParams());
						row.addView(u, new TableRow.LayoutParams());
						// New rows are appended after any children already in the table.
						tabla.addView(row, new TableRow.LayoutParams());

						// Separator line between rows
						if (i < (json.length() - 1)) {
							// A line follows every row except the last, so three entries give
							// three rows and two lines.
							View v = new View(this);
							v.setBackgroundColor(Color.BLACK);
							tabla.addView(v, new TableRow.LayoutParams(
									LayoutParams.FILL_PARENT, 1));
						}

					}
					// The intro text is set only after all rows are built, so a malformed element
					// leaves subfrase unchanged while the earlier rows stay visible.
					subfrase.setText(Html.fromHtml(htmltext));
				} else {
					frase.setText("Lo sentimos...");

					subfrase.setText("Parece que tu número"
							+ " no ha sido premiado anteriormente en el "
							+ sorteo + ".");
				}

			} catch (JSONException e) {
				// Parse errors are only logged; the screen keeps whatever was set before the
				// failure.
				e.printStackTrace();
			}
		}
	}

	// OPCIONES DEL MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item is reported as handled, but only home (Up) closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}
}
