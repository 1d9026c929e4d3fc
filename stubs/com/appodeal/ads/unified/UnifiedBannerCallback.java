// Stand-in for the Appodeal banner callback.
package com.appodeal.ads.unified;

import android.view.View;

import com.appodeal.ads.networking.LoadingError;

public interface UnifiedBannerCallback {
    void onAdLoaded(View view, int width, int height);

    void onAdLoadFailed(LoadingError error);

    void onAdRevenueReceived(String responseInfo, long valueMicros);
}
