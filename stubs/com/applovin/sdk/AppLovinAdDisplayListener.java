// Stand-in for the ad SDK's display listener.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
}
