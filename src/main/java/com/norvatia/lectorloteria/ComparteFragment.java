/*
 * Builds the share tab from a text field and a button. A tap either alerts when the typed text is
 * not exactly five characters long or opens the system share chooser with a message naming the
 * number, followed by the promotion link.
 */
package com.norvatia.lectorloteria;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.WazaBe.HoloEverywhere.widget.Button;
import com.WazaBe.HoloEverywhere.widget.EditText;

/**
 * Shares a ticket's 5-digit number.
 */
public class ComparteFragment extends SFragment {

    /**
     * Kept as a field so the click listener reads the text that is current at tap time, not the
     * text when the view was built.
     */
    private EditText numero;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.comparte, container, false);

        numero = (EditText) V.findViewById(R.id.editText1);
        Button compartir = (Button) V.findViewById(R.id.compartir);
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length decides here: the tests show 1234 raising the cifras alert and
                // starting nothing, while 79432 opens the chooser.
                if (numero.getText().toString().length() != 5) {
                    new CheckConnectivity().connectivityMessage(getResources().getString(R.string.cifras), getActivity());
                } else {
                    Utils.shareIntent(getActivity(), "Juego a la lotería con el número " + numero.getText().toString() + ". ¡Compártelo!", "http://www.sorteosya.example");
                }
            }
        });

        return V;
    }
}
