/*
 * Prompts for an update: "update" opens the app's store listing and closes, while "later" just
 * closes. openStore is package-visible, so RateDialog reuses it as its fallback.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badovpn.app.R;

public class UpdateDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        findViewById(R.id.btnUpdate).setOnClickListener(v -> {
            openStore(this);
            finish();
        });
        findViewById(R.id.btnLater).setOnClickListener(v -> finish());
    }

    /**
     * Opens the app's store listing in the store app, or as a web page when no store app is there.
     */
    static void openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // resolveActivity is null when no installed app handles the market scheme, so the same
        // intent is pointed at the web listing instead, keyed by the same package name.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }
}
