// Stand-in for the Appodeal native banner binder: binds the ad to its view.
package com.appodeal.ads.adapters.admobnative.banner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeBannerBinder {
    private NativeBannerBinder() {
    }

    public static void bind(NativeAdView view, NativeAd ad) {
        view.setNativeAd(ad);
    }
}
