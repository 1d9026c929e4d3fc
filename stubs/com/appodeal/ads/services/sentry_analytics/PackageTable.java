// Stand-in for the analytics service's table of ad network ids checked against package names.
package com.appodeal.ads.services.sentry_analytics;

public final class PackageTable {
    public static final int[] networkIds = {1, 2};

    private PackageTable() {
    }
}
