package com.zennedor.org.retf;

import android.util.Base64;

import com.badovpn.app.R;
import com.zennedor.org.cfg.AppClass;

import java.nio.charset.StandardCharsets;

public class ApiConfig {

    public enum Urls {ip, first, second}

    /**
     * The endpoint's address under the config API base, a string resource.
     */
    public static String getUrl(Urls url) {
        return AppClass.context.getString(R.string.api_base_url) + url.name();
    }

    /**
     * The config payload travels Base64-encoded in the answer's "data" field.
     */
    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
