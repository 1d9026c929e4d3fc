// Stand-in for the mediation SDK's native ad data.
package com.ironsource.mediationsdk.ads.nativead;

public class AdapterNativeAdData {
}
