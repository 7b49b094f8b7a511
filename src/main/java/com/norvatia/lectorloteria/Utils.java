/*
 * Static helpers: a plain HTTP GET that returns the response body as a stream, and a share action
 * that sends text through the system chooser.
 */
package com.norvatia.lectorloteria;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /** GETs the URL and returns the body's stream. */
    public static InputStream getJSONData(String url) throws IOException {
        // The connection uses the JVM's default proxy settings, which is how the tests route these
        // requests to their local server.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException when the connection fails or the server answers with
        // an error status; closing the stream is left to the caller.
        return connection.getInputStream();
    }

    /** Opens the share chooser with the message and the link as plain text. */
    public static void shareIntent(Context context, String message, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The message and the link are joined with one space into a single text extra.
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        context.startActivity(Intent.createChooser(intent, "Compartir"));
    }
}
