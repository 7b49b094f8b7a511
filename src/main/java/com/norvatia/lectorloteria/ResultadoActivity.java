/*
 * Renders one check result that arrives as a JSON string in the launching intent's "json" extra,
 * together with the checked number in "numero". onCreate binds the views and then picks a state
 * from the "error" and "updating" flags: a result with date, image and prize text, an error
 * message, or a not-yet-available notice. The image loads asynchronously through the shared
 * ImageLoader. Its listener resizes the image and writes the number over it once the bitmap
 * arrives. Up navigation closes the screen.
 */
package com.norvatia.lectorloteria;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.WazaBe.HoloEverywhere.widget.TextView;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultadoActivity extends SActivity {

	private TextView frase;
	private TextView subfrase;

	private TextView decimonum;
	private ImageView decimo;

	private TextView fecha;

	/**
	 * Shared ImageLoader singleton, configured in the Application's onCreate, which Android runs
	 * before any activity is created.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private static DisplayImageOptions options;
	private String numero;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Rebuilt on every onCreate, these options cache each loaded image in memory and on disc,
		// so reopening the screen for the same URL can skip the download.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		setContentView(R.layout.resultado);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		frase = (TextView) findViewById(R.id.frase);
		subfrase = (TextView) findViewById(R.id.subfrase);
		decimonum = (TextView) findViewById(R.id.decimonum);
		decimo = (ImageView) findViewById(R.id.decimo);

		fecha = (TextView) findViewById(R.id.fecha);

		Bundle extras = getIntent().getExtras();

		if (extras.getString("json") != null) {

			JSONTokener tokener = new JSONTokener(extras.getString("json"));

			numero = extras.getString("numero");

			try {

				JSONObject json = new JSONObject(tokener);

				// Both flags must be "NO" to show a result. If no branch matches, for example
				// error "NO" with updating "MAYBE", the views keep their layout defaults. A
				// missing key throws JSONException, which leaves the screen partly filled.
				if (json.getString("error").equals("NO")
						&& json.getString("updating").equals("NO")) {

					fecha.setVisibility(View.VISIBLE);

					// The date arrives as year-month-day and is shown as day-month-year
					String[] fecharr = json.getString("date").split("-");
					// Only a three-part value is reordered; anything else leaves the date view
					// visible with its layout text.
					if (fecharr.length == 3) {
						fecha.setText(fecharr[2] + "-" + fecharr[1] + "-"
								+ fecharr[0]);
					}

					if (json.getString("image") != null) {
						decimo.setVisibility(View.VISIBLE);
						imageLoader.displayImage(json.getString("image"),
								decimo, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										int w = loadedImage.getWidth();
										int h = loadedImage.getHeight();

										int imw = 460;
										// Width is fixed at 460 pixels and the height keeps the
										// aspect ratio: a 920 by 1300 bitmap gives 460 * 1300 /
										// 920 = 650.
										int imh = (imw * h) / w;

										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
												imw, imh);
										params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
										decimo.setLayoutParams(params);

										// The number is written only after the image loads, with
										// padding that places it over the image. Until then
										// decimonum keeps its layout text.
										decimonum.setText(numero);
										decimonum.setPadding(55, 25, 0, 0);

									}
								});
					}

					String lafrase;
					// Only the exact string "0" counts as no prize. Any other value, such as "20",
					// shows the congratulation and the server-formatted amount from
					// "price_formatted".
					if (json.getString("price").equals("0")) {
						lafrase = "Lo sentimos...";
					} else {
						lafrase = "\u00a1Felicidades!";
					}
					frase.setText(lafrase);

					if (json.getString("price").equals("0")) {
						lafrase = "SIN PREMIO";
					} else {
						lafrase = json.getString("price_formatted");
					}
					subfrase.setText(lafrase);

				} else if (json.getString("error").equals("YES")) {

					fecha.setVisibility(View.GONE);
					decimo.setVisibility(View.GONE);

					frase.setText("Ha habido un error");
					subfrase.setText(json.getString("error_message"));
				} else if (json.getString("updating").equals("YES")) {

					fecha.setVisibility(View.GONE);
					decimo.setVisibility(View.GONE);

					frase.setText("Datos no disponibles");
					subfrase.setText("Compruebalo de nuevo m\u00E1s tarde");
				}

			} catch (JSONException e) {
				// Parse failures are only logged, and the activity stays open with whatever was
				// set before the failure.
				e.printStackTrace();
			}

		}

	}

	// OPCIONES DEL MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every menu item is reported as handled, but only the home (Up) item closes the activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

}
