// Stand-in for AppsFlyer's remote config update result.
package com.appsflyer.internal;

public class AFe1kSDK {
}
