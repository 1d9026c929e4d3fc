// Stand-in for the ad SDK's entry point: init keeps what it was handed.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {
    public static Context context;
    public static SdkInitializationListener listener;
    public static String accountId;
    public static JSONObject consent;

    public static void a(Context context, SdkInitializationListener listener, String accountId, JSONObject consent) {
        InMobiSdk.context = context;
        InMobiSdk.listener = listener;
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
    }
}
