// Stand-in for the analytics service's helpers: the GB number format, the stack frame lookup by package
// prefix and the check for the mediation SDK's name.
package com.appodeal.ads.services.sentry_analytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class SentryAnalyticsUtils {
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    private SentryAnalyticsUtils() {
    }

    // The first frame of the throwable or its causes whose class starts with the prefix, or null.
    public static StackTraceElement findMatch(Throwable throwable, String prefix) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith(prefix)) {
                    return frame;
                }
            }
        }
        return null;
    }

    public static boolean appodealName(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).contains("appodeal");
    }
}
