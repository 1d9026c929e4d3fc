// Stand-in for an AppsFlyer internal class: g(...) keeps the remote config result.
package com.appsflyer.internal;

public class AFa1cSDK {
    public AFe1kSDK remoteConfigResult;

    public static void g(AFa1cSDK sdk, AFe1kSDK result) {
        sdk.remoteConfigResult = result;
    }
}
