// Stand-in for the Appodeal ad revenue listener: forwards an ad's paid events to the ad callback.
package com.appodeal.ads.adapters.admob.unified;

import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public class UnifiedAdRevenueListener implements NativeAd.OnPaidEventListener {
    private final UnifiedBannerCallback callback;
    private final String responseInfo;

    public UnifiedAdRevenueListener(UnifiedBannerCallback callback, String responseInfo) {
        this.callback = callback;
        this.responseInfo = responseInfo;
    }

    @Override
    public void onPaidEvent(long valueMicros) {
        callback.onAdRevenueReceived(responseInfo, valueMicros);
    }
}
