// Stand-in for the Appodeal SDK log: writes a caught exception to the Android log.
package com.appodeal.ads.utils;

public final class Log {
    private Log() {
    }

    public static void log(Throwable throwable) {
        android.util.Log.w("Log", throwable);
    }
}
