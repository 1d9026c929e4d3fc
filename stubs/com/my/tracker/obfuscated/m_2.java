// Stand-in for the tracker's request handler: keeps what it was handed.
package com.my.tracker.obfuscated;

import android.content.Context;

public class m_2 {
    public Context context;
    public w0_2 request;
    public s0_2 state;
}
