// Stand-in for the ad SDK's ad size.
package com.applovin.sdk;

public class AppLovinAdSize {
}
