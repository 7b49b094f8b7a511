/*
 * Reads a lottery ticket's barcode, works out its draw, and fetches the prize result; it also
 * fetches banner settings into the shared MySingleton. A 20-character scan is split into draw
 * code, year digit, fraction, series and number. The draw code picks one of three query bases, and
 * for the two special draws the year digit is checked against the stored draw date. refresh runs
 * loader 0 for the ticket and refreshBanner runs loader 1 for the settings. onResume calls
 * refreshBanner when MySingleton.cambiado is set and then clears it. Only loader 0 opens
 * ResultadoActivity.
 */
package com.norvatia.lectorloteria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.app.ProgressDialog;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.TextView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LectorFragment extends SFragment implements LoaderManager.LoaderCallbacks<Void> {

    /**
     * Created in refresh and dismissed only when loader 0 finishes. Banner loads never touch it.
     */
    protected ProgressDialog cargarProgressDialog = null;
    private static final String kNinoURL = "http://lottery-api.example/app/iOS/lector/lectornino.php?numero=";
    private static final String kNavidadURL = "http://lottery-api.example/app/iOS/lector/lectornavidad.php?numero=";
    private static final String kNacionalURL = "http://lottery-api.example/app/iOS/lector/lectornacional.php?numero=";
    private static final String kBannerURL = "http://lottery-api.example/app/iOS/lector/publicidadlector.json";
    private TextView titulo;
    private TextView subtitulo;
    private ImageButton boton;
    private LinearLayout image;
    private AdView adView;
    private String passresult;
    /**
     * Full request for the scanned ticket, number and parameters included, built in
     * onActivityResult.
     */
    private String actual;
    private String numerosorteo;
    private String codigosorteo;
    private String anyosorteo;
    private String fraccionsorteo;
    private String seriesorteo;
    /**
     * Static, yet rebuilt on every onCreate with memory and disc caching turned on.
     */
    private static DisplayImageOptions options;
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    private String adunit = "YOUR_AD_UNIT_ID";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();



    }

    @Override
    public void onResume() {

        // The banner is fetched again only when the cambiado flag is set. Clearing the flag
        // afterwards stops the next resume from fetching it a second time.
        if (MySingleton.getInstance().cambiado){
            refreshBanner();
        }

        MySingleton.getInstance().cambiado = false;

        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Frees the ad view created in onCreateView before the fragment goes away.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /** Inflating the layout for this fragment **/
        View V = inflater.inflate(R.layout.lector, container, false);

        titulo = (TextView)V.findViewById(R.id.titulo);

        subtitulo = (TextView)V.findViewById(R.id.subtitulo);
        titulo.setText(Html.fromHtml("¡Comprueba tus décimos<br />" + "de Lotería al instante!"));
        subtitulo.setText("Lee los códigos de barra de tus décimos de Lotería Nacional sorteo de Navidad y sorteo del Niño");

        boton = (ImageButton)V.findViewById(R.id.scanbutton);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escanear();
            }
        });

        // Leader banner
        image = (LinearLayout)V.findViewById(R.id.linearLayout);
        // Created here but loaded and added to the layout in onActivityCreated, once the activity
        // exists.
        adView = new AdView(getActivity(), AdSize.BANNER, adunit);

        return V;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adView.loadAd(new AdRequest());
        image.addView(adView);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

            // The request code is not checked here, so any RESULT_OK result is read as a scan.
            if (resultCode == getActivity().RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                // Only 20-character codes are processed; other lengths are ignored without a
                // message.
                if (contents.length() == 20) {
                    // Split the barcode into draw code, year digit, fraction, series and ticket number
                    codigosorteo = contents.substring(1, 4);
                    anyosorteo = contents.substring(4,5);
                    fraccionsorteo = contents.substring(5, 7);
                    seriesorteo = contents.substring(7, 10);
                    // The parts are read from indexes 1–3, 4, 5–6, 7–9 and 11–15. Indexes 0, 10
                    // and 16 to 19 are not read.
                    numerosorteo = contents.substring(11,16);

                    String mensaje = "";

                    // "102" picks the Navidad base and "002" the Niño base. Any other code uses
                    // the general base, with draw code, fraction and series added as parameters.
                    if (codigosorteo.equals("102")) {
                        actual = kNavidadURL + numerosorteo;
                        // The fourth character of the stored draw date must equal the year digit
                        // on the ticket. fnavidad is filled by loader 1, so this substring needs
                        // that string to hold at least four characters.
                        String lastnum = MySingleton.getInstance().fnavidad.substring(3,4);
                        if (!lastnum.equals(anyosorteo)) {
                            mensaje = "El décimo no corresponde al sorteo de Navidad de " + MySingleton.getInstance().fnavidad;
                        }
                    } else if (codigosorteo.equals("002")) {
                        actual = kNinoURL + numerosorteo;
                        String lastnum = MySingleton.getInstance().fnino.substring(3,4);
                        if (!lastnum.equals(anyosorteo)) {
                            mensaje = "El décimo no corresponde al sorteo del Niño de " + MySingleton.getInstance().fnino;
                        }
                    } else {
                        // For example, number 12345 with code "045", fraction "03" and series
                        // "007" gives the base followed by 12345&codigo=045&fraccion=03&serie=007.
                        actual = kNacionalURL + numerosorteo + "&codigo=" + codigosorteo + "&fraccion=" + fraccionsorteo + "&serie=" + seriesorteo;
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

    @Override
    public Loader<Void> onCreateLoader(final int id, Bundle args) {


        // The final id chooses the work: loader 1 fetches the banner settings and loader 0 fetches
        // the ticket result. Any other id does nothing but the one-second wait.
        AsyncTaskLoader<Void> mLoader = new AsyncTaskLoader<Void>(getActivity()) {

            @Override
            public Void loadInBackground() {
                try {
                    try {
                        // Loader 1 fetches the banner settings, loader 0 the ticket result
                        if (id == 1) {
                            // Cleared first, so a failed fetch leaves no old banner image in
                            // place.
                            MySingleton.getInstance().bitmap = null;
                            BufferedReader reader = new BufferedReader(new InputStreamReader(Utils.getJSONData(kBannerURL)));
                            StringBuilder builder = new StringBuilder();
                            for (String line = null; (line = reader.readLine()) != null;) {
                                builder.append(line).append("\n");
                            }
                            reader.close();

                            JSONTokener tokener = new JSONTokener(builder.toString());
                            JSONObject bannerJson = new JSONObject(tokener);
                            // getString throws on a missing key, and the catch below swallows it.
                            // Values assigned before the failing key keep their new contents, and
                            // the rest keep their old ones.
                            if (bannerJson.getString("image") != null) {
                                MySingleton.getInstance().link = bannerJson.getString("url");
                                MySingleton.getInstance().bitmap = bannerJson.getString("image");
                                MySingleton.getInstance().fnavidad = bannerJson.getString("fecha_navidad");
                                MySingleton.getInstance().fnino = bannerJson.getString("fecha_nino");
                            }

                        } else if (id == 0){
                            BufferedReader reader = new BufferedReader(new InputStreamReader(Utils.getJSONData(actual)));
                            StringBuilder builder = new StringBuilder();
                            for (String line = null; (line = reader.readLine()) != null;) {
                                builder.append(line).append("\n");
                            }
                            reader.close();

                            // Left as it was if the request fails, so onLoadFinished sees null and
                            // shows the no-connection message.
                            passresult = builder.toString();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Waits one more second after either kind of request. An interrupt skips the
                    // wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e){ }
                return null;
            }
        };

        // Starts loadInBackground at once, because this loader keeps no cached result.
        mLoader.forceLoad();
        return mLoader;

    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void result) {
        // Banner loads (id 1) finish with no UI change here. Only ticket loads dismiss the
        // progress dialog and open the results screen.
        if (loader.getId() == 0) {
            cargarProgressDialog.dismiss();
            if (passresult != null){
                Intent i = new Intent(getActivity(),ResultadoActivity.class);
                Bundle extras = new Bundle();
                extras.putString("json", passresult);
                extras.putString("numero", numerosorteo);
                i.putExtras(extras);
                // Cleared before the activity starts, so a later failed load is not mistaken for a
                // success.
                passresult = null;
                startActivity(i);
            } else {
                new CheckConnectivity().connectivityMessage(getResources().getString(R.string.noconn), getActivity());
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    /**
     * Asks for a one-dimensional barcode scan without saving history, limited to this app's
     * package. The result comes back to onActivityResult.
     */
    private void escanear() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.setPackage("com.norvatia.lectorloteria");
        intent.putExtra("SCAN_MODE", "ONE_D_MODE");
        intent.putExtra("SAVE_HISTORY", false);
        startActivityForResult(intent, 0);
    }

    public void refresh() {
        CheckConnectivity check = new CheckConnectivity();
        Boolean conn = check.checkNow(getActivity());
        if (conn) {
            cargarProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), true, false);
            // Restarting id 0 drops any earlier ticket load, so the current value of actual is
            // what gets queried.
            getLoaderManager().restartLoader(0, null, this);
        } else {
            check.connectivityMessage(getResources().getString(R.string.noconn), getActivity());
        }
    }

    /**
     * Fetches banner settings in the background with no progress dialog, and does nothing when
     * offline.
     */
    public void refreshBanner() {
        CheckConnectivity check = new CheckConnectivity();
        Boolean conn = check.checkNow(getActivity());
        if (conn) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }


}
