// Stand-in for the AppLovin SDK instance.
package com.applovin.impl.sdk;

public class SdkInstance {
}
