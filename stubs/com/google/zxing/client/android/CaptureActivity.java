/*
 * Stand-in for the barcode scanner's CaptureActivity: this machine has no camera, so a person
 * types the digits that the camera would read. The button returns them as SCAN_RESULT; back
 * returns RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText code = new EditText(this);
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        code.setHint("Código de barras");
        Button scan = new Button(this);
        scan.setText("Escanear");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns only SCAN_RESULT, and the typed text is not checked, so it may even be
                // empty. ZXing's real CaptureActivity returns a decoded barcode and also sets
                // SCAN_RESULT_FORMAT and other result extras.
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(code);
        layout.addView(scan);
        setContentView(layout);
    }
}
