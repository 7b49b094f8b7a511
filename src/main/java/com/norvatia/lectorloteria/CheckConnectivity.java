/*
 * Checks whether the device has a connected network and shows a one-button alert with a fixed
 * title and the app icon; the share tab uses the alert for its length message.
 */
package com.norvatia.lectorloteria;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.WazaBe.HoloEverywhere.app.AlertDialog;

public class CheckConnectivity {

    /** Whether the device has a connected network. */
    public Boolean checkNow(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, as the no-connection test
        // forces, so the null check has to come before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the message in an alert like the app's others. */
    public void connectivityMessage(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Atenci\u00f3n");
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(message);
        // A null listener makes Aceptar simply dismiss the dialog.
        builder.setPositiveButton("Aceptar", null);
        builder.show();
    }
}
