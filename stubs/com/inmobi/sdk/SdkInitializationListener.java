// Stand-in for the ad SDK's init listener.
package com.inmobi.sdk;

public interface SdkInitializationListener {
}
