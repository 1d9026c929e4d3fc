// Stand-in for the APS MRAID handler: e(...) is told the creative's close button changed.
package com.amazon.aps.ads.util;

public class ApsMraidHandler {
    public int customButtonUpdates;

    public static void e(ApsMraidHandler handler) {
        handler.customButtonUpdates++;
    }
}
