// Stand-in for the mediation SDK's banner adapter: a is the SDK, d the banner view, g the lazily
// made listener for click and display events.
package org.bidon.applovin.impl;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import kotlin.Lazy;
import kotlin.LazyKt;

public class a_2 {
    public final AppLovinSdk a;
    public AppLovinAdView d;
    public final Lazy<AdListener> g = LazyKt.lazy(AdListener::new);

    public a_2(AppLovinSdk sdk) {
        this.a = sdk;
    }

    public static class AdListener implements AppLovinAdClickListener, AppLovinAdDisplayListener {
    }
}
