// Stand-in for the ad SDK's click listener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
}
