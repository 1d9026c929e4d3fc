/*
 * Lets the user pick English or Persian. The choice is only written to preferences before the
 * dialog closes, and each BaseActivity screen notices the new value in onResume and recreates
 * itself.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;

import com.badovpn.app.R;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;

public class LanguageDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language);
        findViewById(R.id.btnEnglish).setOnClickListener(v -> select("en"));
        findViewById(R.id.btnPersian).setOnClickListener(v -> select("fa"));
    }

    /**
     * The screen behind rebuilds itself in the stored language when it comes back.
     */
    private void select(String language) {
        // Resets the changed-now flag before saving the language, so isLangChanged reads false
        // after a pick.
        AppConfig.putString(AppKeys.isLangChangedNow, "0");
        AppConfig.putString(AppKeys.language, language);
        finish();
    }
}
