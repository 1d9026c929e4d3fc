/*
 * Shows the stored private IP and the flag for its stored country code, both read from
 * preferences; the screen only displays them and closes.
 */
package com.zennedor.org.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.badovpn.app.R;
import com.bumptech.glide.Glide;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;

public class IpDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ip);
        ((TextView) findViewById(R.id.lblIp)).setText(AppConfig.getString(AppKeys.privateIp, ""));
        // Lowercased because Android resource names are lowercase, so "DE" looks up "de". An empty
        // stored code finds nothing and gives 0.
        int flag = AppConfig.getFlagByCode(AppConfig.getString(AppKeys.privateFlag, "").toLowerCase());
        Glide.with(this).load(flag).placeholder(R.drawable.ic_fast).into((ImageView) findViewById(R.id.imgFlag));
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
