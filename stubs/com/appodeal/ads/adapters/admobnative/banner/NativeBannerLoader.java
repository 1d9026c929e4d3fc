// Stand-in for the Appodeal native banner loader: keeps the loaded ad and its view.
package com.appodeal.ads.adapters.admobnative.banner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeBannerLoader {
    public NativeAd nativeAd;
    public NativeAdView adView;
}
