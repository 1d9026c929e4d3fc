// Stand-in for the mediation debugger's ad unit detail screen: keeps the ad unit, network and SDK it shows.
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.impl.mediation.debugger.data.adunits.DebuggerAdUnit;
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerNetwork;
import com.applovin.impl.sdk.SdkInstance;

public class MaxDebuggerAdUnitDetailActivity extends Activity {
    public DebuggerAdUnit adUnit;
    public DebuggerNetwork network;
    public SdkInstance sdk;
}
