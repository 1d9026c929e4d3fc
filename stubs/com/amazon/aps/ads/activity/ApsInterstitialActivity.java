// Stand-in for the APS interstitial screen: a(...) is told the creative's close button changed.
package com.amazon.aps.ads.activity;

public class ApsInterstitialActivity {
    public int customButtonUpdates;

    public static void a(ApsInterstitialActivity activity) {
        activity.customButtonUpdates++;
    }
}
