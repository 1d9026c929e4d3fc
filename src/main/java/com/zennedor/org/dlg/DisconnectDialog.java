/*
 * Asks the user to confirm a disconnect. Confirming stops the tunnel core, removes its
 * notification and returns RESULT_OK to the caller; cancelling finishes with the default result,
 * RESULT_CANCELED.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;

import com.badovpn.app.R;
import com.v2rayng.NGManager;
import com.zennedor.org.cfg.AppConfig;

public class DisconnectDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disconnect);
        findViewById(R.id.btnDisconnect).setOnClickListener(v -> {
            AppConfig.stopV2(getApplicationContext());
            NGManager.INSTANCE.cancelNotification();
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
    }
}
