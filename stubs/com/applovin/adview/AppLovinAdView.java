// Stand-in for the ad SDK's banner view: records what it was given; loadNextAd tells the load
// listener an ad was received.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    public final AppLovinSdk sdk;
    public final AppLovinAdSize size;
    public final String adUnitId;
    public AppLovinAdClickListener clickListener;
    public AppLovinAdDisplayListener displayListener;
    public AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, String adUnitId, Context context) {
        super(context);
        this.sdk = sdk;
        this.size = size;
        this.adUnitId = adUnitId;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Calls adReceived at once, on the calling thread, with an empty ad; the real view fetches an
     * ad from the network first.
     */
    public void loadNextAd() {
        if (loadListener != null) {
            loadListener.adReceived(new AppLovinAd());
        }
    }
}
