// Stand-in for the mediation SDK's native ad load listener.
package com.ironsource.mediationsdk.ads.nativead.interfaces;

public interface NativeAdSmashListener {
}
