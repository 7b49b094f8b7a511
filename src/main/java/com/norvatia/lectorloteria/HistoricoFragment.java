/*
 * Lets the user look up the history of a five-digit lottery number for one of two draws, typed in
 * or read from a barcode scan, and opens a results screen with the server's reply. The radio
 * buttons pick the draw by setting actual (the query base) and sorteo (the label) together. The
 * Comprobar button or a scan result sets elnumero and calls refresh, which shows a progress dialog
 * and restarts loader 0. That loader reads the reply into passresult, and onLoadFinished dismisses
 * the dialog and passes passresult and sorteo to ResultadoHActivity.
 */
package com.norvatia.lectorloteria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.app.ProgressDialog;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.Button;
import com.WazaBe.HoloEverywhere.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HistoricoFragment extends SFragment implements LoaderManager.LoaderCallbacks<Void> {

    /**
     * Created in refresh and dismissed in onLoadFinished, so onLoadFinished depends on refresh
     * having started the load.
     */
    protected ProgressDialog cargarProgressDialog = null;
    private TextView subtitulo;
    private ImageButton boton;
    private Button cmp;
    private RadioButton rb1;
    private RadioButton rb2;
    private EditText numero;
    /**
     * The query bases for the two draws. The five-digit number is appended to form the request,
     * and onActivityResult compares actual to these with equals to tell which draw is selected.
     */
    private static final String kHNavidadURL = "http://lottery-api.example/app/iOS/lector/historiconavidad.php?numero=";
    private static final String kHNinoURL = "http://lottery-api.example/app/iOS/lector/historiconino.php?numero=";
    /**
     * Reply text written on the loader's thread, then read and cleared on the UI thread; null
     * means no reply arrived.
     */
    private String passresult;
    /**
     * Query base of the selected draw; onCreateView sets it to the Navidad base by default.
     */
    private String actual;
    /**
     * Number to query, set from the text field or from a scan before refresh runs, and read later
     * by the loader thread.
     */
    private String elnumero;
    private String sorteo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Clears any number left from an earlier lookup each time the fragment returns to the
        // foreground.
        numero.setText("");
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Inflating the layout for this fragment **/
        View V = inflater.inflate(R.layout.historico, container, false);

        boton = (ImageButton)V.findViewById(R.id.scanbutton);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the barcode scanner for a one-dimensional code without saving history; the
                // reply comes back to onActivityResult with request code 0.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "ONE_D_MODE");
                // setPackage limits the intent to components in this app's own package.
                intent.setPackage("com.norvatia.lectorloteria");
                intent.putExtra("SAVE_HISTORY", false);
                startActivityForResult(intent, 0);

            }
        });

        numero = (EditText)V.findViewById(R.id.editText1);
        numero.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only a key-down event hides the keyboard and reports the action as handled.
                // Editor actions that arrive with a null event return false, so the default
                // handling still runs.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(numero.getWindowToken(), 0);
                    handled = true;
                }
                return handled;

            }
        });

        cmp = (Button)V.findViewById(R.id.comprobar);
        cmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: "12345" goes on to the query, while "1234" or
                // "123456" shows the alert built from R.string.cifras.
                if (numero.getText().toString().length()!= 5) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Atención");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(getResources().getString(R.string.cifras));
                    builder.setPositiveButton("Aceptar",null);
                    builder.show();
                } else {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(numero.getWindowToken(), 0);
                    // Copied into a field because the loader reads it later on its own thread.
                    elnumero = numero.getText().toString();
                    refresh();

                }

            }
        });

        subtitulo = (TextView)V.findViewById(R.id.subtitulo);

        rb1 = (RadioButton)V.findViewById(R.id.comprobarbtn);
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actual and sorteo are always set together, so the query and the label shown on
                // the results screen name the same draw.
                actual = kHNavidadURL;
                sorteo = " sorteo de Navidad ";
                // The subtitle is rebuilt from two string resources with the draw label between
                // them.
                subtitulo.setText(getResources().getString(R.string.averigua) + sorteo + getResources().getString(R.string.desde));

            }
        });

        rb2 = (RadioButton)V.findViewById(R.id.premiosbtn);
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actual = kHNinoURL;
                sorteo = " sorteo del Niño ";
                subtitulo.setText(getResources().getString(R.string.averigua) + sorteo + getResources().getString(R.string.desde));

            }
        });

        // Sets the default selection when the view is built, matching the Navidad radio choice.
        actual = kHNavidadURL;
        sorteo = " sorteo de Navidad ";
        subtitulo.setText(getResources().getString(R.string.averigua) + sorteo + getResources().getString(R.string.desde));

        /** Returning the layout file after inflating **/
        return V;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 0) {
            // Only RESULT_OK is acted on; a cancelled scan does nothing.
            if (resultCode == getActivity().RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                // Only 20-character scan results are processed; any other length is dropped
                // without a message.
                if (contents.length() == 20) {
                    // Digits 11-16 hold the ticket number, digits 1-4 the draw code
                    elnumero = contents.substring(11,16);
                    // substring(1, 4) takes the characters at indexes 1 to 3, and substring(11,
                    // 16) takes those at indexes 11 to 15.
                    String codigosorteo = contents.substring(1, 4);

                    String mensaje = "";

                    // The scanned draw code must match the selected draw, "102" for the Navidad
                    // base and "002" for the Niño base. A mismatch shows an alert and no query is
                    // made.
                    if (actual.equals(kHNavidadURL)) {
                        if (!codigosorteo.equals("102")) {
                            mensaje = "El décimo no corresponde al sorteo de Navidad";
                        }
                    } else if (actual.equals(kHNinoURL)) {
                        if (!codigosorteo.equals("002")) {
                            mensaje = "El décimo no corresponde al sorteo del Niño";
                        }
                    }

                    if (mensaje.length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Atención");
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(mensaje);
                        builder.setPositiveButton("Aceptar",null);
                        builder.show();
                    } else {
                        refresh();
                    }
                }

            } else if (resultCode == getActivity().RESULT_CANCELED) {
            }
        }
    }

    @Override
    public Loader<Void> onCreateLoader(final int id, Bundle args) {


        // The task ignores args and reads actual and elnumero from the fields when it runs, so
        // both must be set before restartLoader is called.
        AsyncTaskLoader<Void> mLoader = new AsyncTaskLoader<Void>(getActivity()) {

            @Override
            public Void loadInBackground() {
                try {
                    try {
                        // Reads the whole reply line by line into one string, ending each line
                        // with a newline.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(Utils.getJSONData(actual + elnumero)));
                        StringBuilder builder = new StringBuilder();
                        for (String line = null; (line = reader.readLine()) != null;) {
                            builder.append(line).append("\n");
                        }
                        reader.close();

                        passresult = builder.toString();

                    } catch (Exception e) {
                        // A failed request or read leaves passresult as it was. When it is still
                        // null, onLoadFinished shows the no-connection message.
                        e.printStackTrace();
                    }

                    // Waits one more second after every request, whether or not it succeeded. An
                    // interrupt skips the wait and returns.
                    Thread.sleep(1000);
                } catch (InterruptedException e){ }
                return null;
            }
        };

        // forceLoad starts loadInBackground at once, because this loader keeps no cached result to
        // deliver.
        mLoader.forceLoad();
        return mLoader;

    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void result) {
        cargarProgressDialog.dismiss();
        if (passresult != null){
            Intent i = new Intent(getActivity(),ResultadoHActivity.class);
            Bundle extras = new Bundle();
            extras.putString("json", passresult);
            extras.putString("sorteo", sorteo);
            i.putExtras(extras);
            // Cleared before the activity starts, so a later failed load is not mistaken for a
            // success.
            passresult = null;

            numero.setText("");
            startActivity(i);
        } else {
            new CheckConnectivity().connectivityMessage(getResources().getString(R.string.noconn), getActivity());
        }

    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    /**
     * Shared by typed and scanned lookups. restartLoader with id 0 drops any earlier load, so each
     * call sends a new query.
     */
    public void refresh() {
        CheckConnectivity check = new CheckConnectivity();
        Boolean conn = check.checkNow(getActivity());
        if (conn) {
            cargarProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true, false);
            getLoaderManager().restartLoader(0, null, this);
        } else {
            check.connectivityMessage(getResources().getString(R.string.noconn), getActivity());
        }
    }

}
