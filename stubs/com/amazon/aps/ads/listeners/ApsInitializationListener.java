// Stand-in for the APS SDK's initialization listener.
package com.amazon.aps.ads.listeners;

import com.amazon.aps.shared.util.ApsResult;

public interface ApsInitializationListener {
    void onInitializationComplete(ApsResult result);
}
