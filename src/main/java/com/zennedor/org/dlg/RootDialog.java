package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;

import com.badovpn.app.R;

/**
 * Tells the user the device is rooted. The splash ends the app once this closes.
 */
public class RootDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_root);
        setFinishOnTouchOutside(false);
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
