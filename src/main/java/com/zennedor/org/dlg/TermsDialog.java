/*
 * Accepting clears needShowTerms and returns RESULT_OK. Only accept is wired, so leaving any other
 * way closes the screen with the default result.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;

import com.badovpn.app.R;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;

public class TermsDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_terms);
        findViewById(R.id.btnAccept).setOnClickListener(v -> {
            AppConfig.putBoolean(AppKeys.needShowTerms, false);
            setResult(RESULT_OK);
            finish();
        });
    }
}
