// Stand-in for the mediation debugger's network model.
package com.applovin.impl.mediation.debugger.data.adunits;

public class DebuggerNetwork {
}
