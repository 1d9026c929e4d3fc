// Stand-in for the mediation SDK's native ad adapter: keeps the load call's config, listener and server data.
package com.ironsource.adapters.ironsource.nativeAd;

import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;

import org.json.JSONObject;

public class IronSourceNativeAdAdapter {
    public JSONObject config;
    public NativeAdSmashListener listener;
    public String serverData;

    public static void a(IronSourceNativeAdAdapter adapter, JSONObject config, NativeAdSmashListener listener,
            String serverData) {
        adapter.config = config;
        adapter.listener = listener;
        adapter.serverData = serverData;
    }
}
