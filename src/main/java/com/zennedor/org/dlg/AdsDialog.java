/*
 * Shows the config's house ad as a dialog-style screen, with title and text taken from the cached
 * config. One button opens the ad's link in whatever app handles it, and the other just closes.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.badovpn.app.R;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.mdl.AppModel;

public class AdsDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ads);
        // The click handlers capture this object, so a click opens the link read when the screen
        // was created.
        AppModel.Ads ads = AppConfig.getData(getApplicationContext()).getAds();
        ((TextView) findViewById(R.id.lblTitle)).setText(ads.getTitle());
        ((TextView) findViewById(R.id.lblMessage)).setText(ads.getDescription());
        findViewById(R.id.btnOpen).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getLink())));
            finish();
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
