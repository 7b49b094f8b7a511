/*
 * Shows HTML either from a bundled asset file or from a fragment passed in the intent. An "html"
 * extra names an asset page and is checked first. Otherwise a "contenido" extra is wrapped by
 * dibujar in a fixed page with dark styling and loaded into the WebView. With neither extra the
 * view stays blank.
 */
package com.norvatia.lectorloteria;

import android.os.Bundle;
import android.webkit.WebView;

import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.actionbarsherlock.view.MenuItem;

public class WebActivity extends SActivity {

	private WebView wv;
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";
	private String contenido;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.visorweb);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		wv = (WebView) findViewById(R.id.webview);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		Bundle extras = getIntent().getExtras();

		if (extras.getString("html") != null) {
			wv.loadUrl("file:///android_asset/" + extras.getString("html")
					+ ".html");
		} else if (extras.getString("contenido") != null) {
			contenido = extras.getString("contenido");
			dibujar();

		}

	}

	// OPCIONES DEL MENU
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

	/**
	 * Builds a complete document around contenido. The fragment is inserted as-is, so any markup
	 * in it is rendered.
	 */
	private void dibujar() {

		String html = "<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">\n";
		html += "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />\n";
		html += "<style type=\"text/css\"> \n";
		html += "body {background-color:#444343; margin:0; padding:0px; font-family: \"helvetica\"; font-size: 14px;}\n";
		html += "h1 { margin-top:5px; margin-bottom:5px }\n";
		html += ".contenido { padding:10px; color:#fff;  }\n";
		html += ".destacado { font-size:16px }\n";
		html += "a {  color:#858585; text-decoration:none; font-weight:bold;  }\n";
		html += "</style>\n";
		html += "</head>\n";
		html += "<body>\n";

		html += "<div class='contenido'>" + contenido + "</div>\n";

		html += "</body>\n</html>";

		// With the asset folder as base URL, relative links and images in the fragment resolve to
		// bundled files.
		wv.loadDataWithBaseURL("file:///android_asset/", html, mimeType,
				encoding, "");
	}

}
