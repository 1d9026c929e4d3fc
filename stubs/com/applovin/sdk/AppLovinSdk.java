// Stand-in for the ad SDK's instance.
package com.applovin.sdk;

public class AppLovinSdk {
}
