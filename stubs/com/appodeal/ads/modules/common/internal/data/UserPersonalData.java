// Stand-in for the Appodeal SDK's user data: advertising id, cached token and extra data; the country
// comes from the locale.
package com.appodeal.ads.modules.common.internal.data;

import org.json.JSONObject;

import java.util.Locale;

public class UserPersonalData {
    public String ifa;
    public boolean adIdGenerated;
    public JSONObject cachedToken = new JSONObject();
    public JSONObject extraData = new JSONObject();

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public boolean wasAdIdGenerated() {
        return adIdGenerated;
    }
}
