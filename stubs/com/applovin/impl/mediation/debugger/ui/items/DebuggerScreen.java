// Stand-in for a mediation debugger screen.
package com.applovin.impl.mediation.debugger.ui.items;

public class DebuggerScreen {
}
