// Stand-in for a mediation debugger list item: a click on it runs its action.
package com.applovin.impl.mediation.debugger.ui.items;

import com.applovin.impl.mediation.debugger.data.adunits.DebuggerAdUnit;
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerNetwork;
import com.applovin.impl.mediation.debugger.ui.reporting.ReportActions;
import com.applovin.impl.sdk.SdkInstance;

public class DebuggerItem {
    public interface Action {
        void run(ReportActions actions, SdkInstance sdk, DebuggerAdUnit adUnit, DebuggerNetwork network,
                 DebuggerScreen screen);
    }

    public final Action action;

    public DebuggerItem(Action action) {
        this.action = action;
    }
}
