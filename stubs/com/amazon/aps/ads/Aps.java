// Stand-in for the APS SDK's Aps: b(...) tells an initialization listener the result.
package com.amazon.aps.ads;

import com.amazon.aps.ads.listeners.ApsInitializationListener;
import com.amazon.aps.shared.util.ApsResult;
import com.amazon.device.ads.AdRegistration;

public final class Aps {
    private Aps() {
    }

    public static void b(ApsInitializationListener listener, ApsResult result, AdRegistration registration) {
        listener.onInitializationComplete(result);
    }
}
