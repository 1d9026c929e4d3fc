// Stand-in for the ad SDK's filled native ad, with placeholder texts.
package com.appodeal.ads;

public class NativeAd {
    NativeAd() {
    }

    public String getTitle() {
        return "Sponsored";
    }

    public String getDescription() {
        return "Native ad placeholder";
    }

    public String getCallToAction() {
        return "Open";
    }
}
