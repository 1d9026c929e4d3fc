// Stand-in for an ad the ad SDK loaded.
package com.applovin.sdk;

public class AppLovinAd {
}
