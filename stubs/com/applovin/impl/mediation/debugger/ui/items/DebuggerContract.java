// Stand-in for the mediation debugger's list contract: its listener hears item clicks.
package com.applovin.impl.mediation.debugger.ui.items;

public interface DebuggerContract {
    interface Listener {
        void onClick(DebuggerItem item, DebuggerScreen screen);
    }
}
