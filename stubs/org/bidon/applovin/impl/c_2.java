// Stand-in for the mediation SDK's banner request listener: keeps the ad it received.
package org.bidon.applovin.impl;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class c_2 implements AppLovinAdLoadListener {
    public AppLovinAd ad;

    @Override
    public void adReceived(AppLovinAd ad) {
        this.ad = ad;
    }
}
