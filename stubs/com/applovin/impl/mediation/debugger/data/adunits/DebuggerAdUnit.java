// Stand-in for the mediation debugger's ad unit model.
package com.applovin.impl.mediation.debugger.data.adunits;

public class DebuggerAdUnit {
}
