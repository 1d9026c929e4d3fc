// Stand-in for the mediation debugger's actions: fills the ad unit detail screen and routes item clicks.
package com.applovin.impl.mediation.debugger.ui.reporting;

import com.applovin.impl.mediation.debugger.data.adunits.DebuggerAdUnit;
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerNetwork;
import com.applovin.impl.mediation.debugger.ui.items.DebuggerItem;
import com.applovin.impl.mediation.debugger.ui.items.DebuggerScreen;
import com.applovin.impl.sdk.SdkInstance;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;

public class ReportActions {
    public static void bindAdUnitDetail(DebuggerScreen screen, DebuggerAdUnit adUnit, DebuggerNetwork network,
                                        SdkInstance sdk, MaxDebuggerAdUnitDetailActivity activity) {
        activity.adUnit = adUnit;
        activity.network = network;
        activity.sdk = sdk;
    }

    public static void handleClick(ReportActions actions, SdkInstance sdk, DebuggerAdUnit adUnit,
                                   DebuggerNetwork network, DebuggerItem item, DebuggerScreen screen) {
        item.action.run(actions, sdk, adUnit, network, screen);
    }
}
