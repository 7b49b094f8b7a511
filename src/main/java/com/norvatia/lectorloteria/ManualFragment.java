/*
 * Checks a lottery ticket by hand: three buttons choose the draw type, which sets the base query
 * URL and whether a draw date must be picked. Typing a five-digit number and pressing the check
 * button runs a loader that downloads the result text and opens ResultadoActivity with it. Tapping
 * the date field uses the same loader to fetch the list of draw dates into fechas, then shows a
 * choice dialog that sets sel. The field esfechas decides which request loadInBackground makes and
 * which branch onLoadFinished takes, and the downloaded data travels through fields. refresh
 * checks connectivity, shows the progress dialog and restarts loader 0, and onLoadFinished
 * dismisses that dialog.
 */
package com.norvatia.lectorloteria;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.app.ProgressDialog;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.Button;
import com.WazaBe.HoloEverywhere.widget.EditText;
import com.WazaBe.HoloEverywhere.widget.LinearLayout;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ManualFragment extends SFragment implements LoaderManager.LoaderCallbacks<Void> {

    private EditText numero;
    private EditText serie;
    private EditText fraccion;
    private EditText fecha;
    private Button lotbutton;
    private Button navbutton;
    private Button ninobutton;
    private Button cmp;
    /**
     * Shown by refresh(1), which both requests here use, and dismissed in each branch of
     * onLoadFinished.
     */
    protected ProgressDialog cargarProgressDialog = null;
    /**
     * Each entry holds the fecha, numerosorteo, tipo and precio values of one row of the dates
     * response, in that order.
     */
    private List<String[]> fechas = new ArrayList<String[]>();
    /**
     * Index into fechas of the chosen date, or -1 for none. It is reset when dates are reloaded,
     * when the date dialog opens and whenever the date field is cleared or filled for another draw.
     */
    private int sel = -1;
    /**
     * When true, the next tap on the date field fetches the dates again. It becomes false only
     * after a response whose error key is "NO", and onResume sets it back to true after a tab
     * change.
     */
    private Boolean obtenerfechas = true;
    /**
     * Raw response text of a ticket check; it is set to null once it has been handed to
     * ResultadoActivity.
     */
    private String passresult;
    private JSONObject fechasJson;
    // 1 while loading the draw dates, 0 while checking a ticket
    private int esfechas;
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions options;
    private LinearLayout cuartafila, quintafila, image;
    
 	private final static String kFechasURL = "http://www.sorteosya.example/app/iOS/lector/fechasnacional.php";
 	private final static String kNacURL = "http://sorteosya.example/app/iOS/lector/lectornacional.php?numero=";
 	private final static String kNavURL = "http://sorteosya.example/app/iOS/lector/lectornavidad.php?numero=";
 	private final static String kNinoURL = "http://sorteosya.example/app/iOS/lector/lectornino.php?numero=";
    
    /**
     * Base URL of the chosen draw type; the typed number is appended right after it.
     */
    private String actual;
    private AdView adView;
    private String adunit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The options are static and rebuilt on each onCreate, with caching in memory and on disk.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateView, so the fields exist here. The flag is cleared
        // afterwards, so coming back from ResultadoActivity, with no tab change in between, keeps
        // what the user typed.
        if (MySingleton.getInstance().cambiado) {
            obtenerfechas = true;
            numero.setText("");
            serie.setText("");
            fraccion.setText("");
            fecha.setText("");
            sel = -1;
        	}
        MySingleton.getInstance().cambiado = false;
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	adView.destroy();
      super.onDestroy();
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.manual, container, false);
        cuartafila = (LinearLayout) mainView.findViewById(R.id.cuartafila);
        quintafila = (LinearLayout) mainView.findViewById(R.id.quintafila);
        image = (LinearLayout) mainView.findViewById(R.id.linearLayout);
        
        cmp = (Button) mainView.findViewById(R.id.comprobar);
        cmp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty number does nothing at all. For example, "1234" shows the cifras
                // message, "12345" for the national draw with no date chosen shows
                // seleccionafecha, and "12345" with the date field disabled goes straight to the
                // request.
                if (numero.getText().toString().length() > 0) {
                    if (numero.getText().toString().length() == 5 && (!fecha.isEnabled() || sel >= 0)) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numero.getWindowToken(), 0);
                        // Set before refresh, because the loader and onLoadFinished branch on it.
                        esfechas = 0;
                        refresh(1);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Atenci\u00f3n");
                        builder.setIcon(R.drawable.ic_launcher);
                        if (numero.getText().toString().length() != 5) {
                            builder.setMessage(getResources().getString(R.string.cifras));
                        } else if (fecha.isEnabled() && sel < 0) {
                            builder.setMessage(getResources().getString(R.string.seleccionafecha));
                        }
                        builder.setPositiveButton("Aceptar", null);
                        builder.show();
                    }
                }
            }
        });
        lotbutton = (Button) mainView.findViewById(R.id.lotbutton);
        lotbutton.setOnClickListener(new View.OnClickListener() {
            
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View arg0) {
                actual = kNacURL;

                // Colour 0 is fully transparent, which clears the highlight from the other two
                // buttons.
                navbutton.setBackgroundColor(0);
                ninobutton.setBackgroundColor(0);
                lotbutton.setBackgroundColor(getResources().getColor(R.color.holoblue));
                
                // The national draw needs a date picked from the dialog, so the field is enabled
                // and emptied, and the fourth and fifth rows are shown again.
                fecha.setEnabled(true);
                fecha.setText("");
                sel = -1;
                
                cuartafila.setVisibility(View.VISIBLE);
                quintafila.setVisibility(View.VISIBLE);

            }
        });
        navbutton = (Button) mainView.findViewById(R.id.navbutton);
        navbutton.setOnClickListener(new View.OnClickListener() {
            
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View arg0) {
                actual = kNavURL;

                lotbutton.setBackgroundColor(0);
                ninobutton.setBackgroundColor(0);
                navbutton.setBackgroundColor(getResources().getColor(R.color.holoblue));
                
                fecha.setEnabled(false);
                // The date is fixed text with the year taken from the singleton. Since sel is -1,
                // the request for this type carries only the number.
                fecha.setText("22-12-" + MySingleton.getInstance().fnavidad);
                sel = -1;
                
                cuartafila.setVisibility(View.GONE);
                quintafila.setVisibility(View.GONE);
            }
        });
        
        ninobutton = (Button) mainView.findViewById(R.id.ninobutton);
        ninobutton.setOnClickListener(new View.OnClickListener() {
            
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View arg0) {
                actual = kNinoURL;

                lotbutton.setBackgroundColor(0);
                navbutton.setBackgroundColor(0);
                ninobutton.setBackgroundColor(getResources().getColor(R.color.holoblue));
                
                fecha.setEnabled(false);
                // The same as the button above, with its own base URL, fixed day and month, and
                // the year from fnino.
                fecha.setText("06-01-" + MySingleton.getInstance().fnino);
                sel = -1;
                
                cuartafila.setVisibility(View.GONE);
                quintafila.setVisibility(View.GONE);
            }
        });

        numero = (EditText) mainView.findViewById(R.id.editText1);

        numero.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A null event, as an IME action usually sends, leaves the action unhandled; only
                // a key-down event hides the keyboard and reports the action as handled.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(numero.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }

        });
        serie = (EditText) mainView.findViewById(R.id.serie);

        serie.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(serie.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }

        });
        fraccion = (EditText) mainView.findViewById(R.id.fraccion);

        fraccion.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(fraccion.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }

        });

        fecha = (EditText) mainView.findViewById(R.id.fecha);

        fecha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The first tap, or the first tap after a failed fetch or a tab change, loads the
                // dates; later taps open the dialog only if the list is non-empty.
                if (obtenerfechas) {
                    esfechas = 1;
                    refresh(1);
                } else {
                    if (fechas.size() > 0)
                        sacaDialog();
                }

            }
        });
        // National is the starting draw type; its button is highlighted and the date field is
        // enabled, matching the lotbutton handler.
        actual = kNacURL;

        lotbutton.setBackgroundColor(getResources().getColor(R.color.holoblue));
        
        // The banner is created here but only loaded and added to the layout in onActivityCreated.
        adView = new AdView(getActivity(), AdSize.BANNER, adunit);
        
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adView.loadAd(new AdRequest());
        image.addView(adView);
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {

        // The results travel through the fields fechasJson and passresult, not through the Void
        // result.
        AsyncTaskLoader<Void> loader = new AsyncTaskLoader<Void>(getActivity()) {
            @Override
            public Void loadInBackground() {
                try {
                    try {
                        // Either request reads the whole response line by line, adding '\n' after
                        // each line.
                        if (esfechas == 1) {
                        	BufferedReader r = new BufferedReader(new InputStreamReader(Utils.getJSONData(kFechasURL)));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line).append('\n');
                            }
                            r.close();
                            JSONTokener tokener = new JSONTokener(total.toString());
                            fechasJson = new JSONObject(tokener);
                        } else if (esfechas == 0) {
                            // The extra parameters are added only once a date is chosen. For
                            // example, a base URL plus "12345", with a chosen row whose
                            // numerosorteo is "A/B" and serie "7", gives
                            // "...12345&codigo=A&serie=7". A numerosorteo without "/" adds no
                            // codigo.
                            String urlstring = actual + numero.getText().toString();
                            if (sel >= 0 && fechas != null) {
                                String[] arg = fechas.get(sel)[1].split("/");
                                if (arg.length > 1) {
                                    urlstring += "&codigo=" + arg[0];
                                }
                                if (serie.getText().toString().length() > 0) {
                                    urlstring += "&serie=" + serie.getText().toString();
                                }
                                if (fraccion.getText().toString().length() > 0) {
                                    urlstring += "&fraccion=" + fraccion.getText().toString();
                                }
                            }
                            BufferedReader r = new BufferedReader(new InputStreamReader(Utils.getJSONData(urlstring)));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line).append('\n');
                            }
                            r.close();
                            passresult = total.toString();
                        }
                    } catch (Exception e1) {
                        // Any failure leaves fechasJson or passresult null, so onLoadFinished shows
                        // the no-connection message.
                        e1.printStackTrace();
                    }
                    // Every request, successful or not, is followed by a one-second pause; an
                    // interruption simply ends it and returns.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                return null;
            }
        };
        // forceLoad starts the work at once; refresh calls restartLoader, so each request gets a
        // new loader built here.
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Void> arg0, Void arg1) {
        // esfechas still holds the value set before the request, which picks the branch that
        // matches it.
        if (esfechas == 1) {

            cargarProgressDialog.dismiss();

            Boolean sacar = false;

            // Keys are visited in whatever order the JSON object gives. A JSONException on one key
            // is logged and the loop goes on with the rest.
            if (fechasJson != null) {
                fechas.clear();
                Iterator<String> i = fechasJson.keys();

                while (i.hasNext()) {
                    try {
                        String key = i.next();
                        if (key.equals("error")) {
                            if (fechasJson.getString(key).equals("NO"))
                                sacar = true;
                        } else if (key.equals("fechas")) {
                            JSONArray js = fechasJson.getJSONArray(key);
                            for (int it = 0; it < js.length(); it++) {
                                JSONObject row = js.getJSONObject(it);
                                String[] fecha = { row.getString("fecha"), row.getString("numerosorteo"), row.getString("tipo"), row.getString("precio") };
                                fechas.add(fecha);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Cleared so that a later failed fetch reaches the no-connection branch instead of
                // reusing this object.
                fechasJson = null;
            } else {
                new CheckConnectivity().connectivityMessage(getResources().getString(R.string.noconn), getActivity());
            }
            if (sacar)
                sacaDialog();
            // The old index may not match the new list. obtenerfechas stays true if the fetch
            // failed, so the next tap on the date field requests the dates again.
            sel = -1;
            obtenerfechas = !sacar;
        } else if (esfechas == 0) {
            cargarProgressDialog.dismiss();
            // The raw text and the typed number go to ResultadoActivity. passresult is nulled
            // first, so a later failed request cannot resend this result.
            if (passresult != null) {
                Intent i = new Intent(getActivity(), ResultadoActivity.class);
                Bundle extras = new Bundle();
                extras.putString("json", passresult);
                extras.putString("numero", numero.getText().toString());
                i.putExtras(extras);
                passresult = null;
                startActivity(i);
            } else {
                new CheckConnectivity().connectivityMessage(getResources().getString(R.string.noconn), getActivity());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Void> arg0) {

    }

    /**
     * Labels each date "Jueves" if its tipo contains "jueves" and "Sábado" otherwise, with the
     * three "-" parts of fecha reversed: "p-q-r" becomes "r-q-p". A fecha that does not split into
     * exactly three parts gets an empty date in its label.
     */
    private void sacaDialog() {
        sel = -1;
        String[] items = new String[fechas.size()];
        for (int i = 0; i < fechas.size(); i++) {
            String[] fecharr = fechas.get(i)[0].split("-");
            String dfech = "";
            if (fecharr.length == 3) {
                dfech = fecharr[2] + "-" + fecharr[1] + "-" + fecharr[0];
            }

            String s = fechas.get(i)[2].indexOf("jueves") >= 0 ? "Jueves" : "S\u00e1bado";
            items[i] = s + ", " + dfech;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.seleccionafecha);
        builder.setIcon(R.drawable.ic_launcher);
        // With initial item -1 nothing is checked, and each tap stores its index in sel before
        // Aceptar is pressed.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                sel = item;
            }
        });
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Pressing Aceptar without tapping an item leaves sel at -1 and the field
                // unchanged, so the check button then asks for a date.
                if (sel >= 0) {
                    String[] fecharr = fechas.get(sel)[0].split("-");
                    if (fecharr.length == 3) {
                        fecha.setText(fecharr[2] + "-" + fecharr[1] + "-" + fecharr[0]);
                    }
                }

            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only num 1 shows the progress dialog or the no-connection message; with no connection the
     * loader is not started. Restarting loader id 0 replaces any earlier request with one built
     * for the current esfechas.
     */
    public void refresh(int num) {
        CheckConnectivity check = new CheckConnectivity();
        Boolean conn = check.checkNow(getActivity());
        if (conn) {
            if (num == 1) {
                cargarProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading),
                        true, false);
            }
            getLoaderManager().restartLoader(0, null, this);
        } else {
            if (num == 1)
                check.connectivityMessage(getResources().getString(R.string.noconn), getActivity());
        }
    }
 
}
