// Stand-in for Sentry's options; b_2 is its before-send callback, which may change the event it returns.
package io.sentry;

import crashreport.Hint;

public class q0_2 {
    public interface b_2 {
        m0_2 a(m0_2 event, Hint hint);
    }
}
