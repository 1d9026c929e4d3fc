// Stand-in for the tracker's helper that hands context, request and state to a handler.
package com.my.tracker.obfuscated;

import android.content.Context;

public class w_2 {
    public static void b(Context context, w0_2 request, m_2 handler, s0_2 state) {
        handler.context = context;
        handler.request = request;
        handler.state = state;
    }
}
