// Stand-in for Sentry's SentryLevel, with the Android log priority each level writes at.
package io.sentry;

import android.util.Log;

public enum o0_2 {
    ERROR(Log.ERROR);

    public final int priority;

    o0_2(int priority) {
        this.priority = priority;
    }
}
