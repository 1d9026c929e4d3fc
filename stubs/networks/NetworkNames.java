// Stand-in for the ad network table: the package prefix and name of each network id. Id 0 is the
// mediation SDK itself.
package networks;

public final class NetworkNames {
    private static final String[] PREFIXES = {"com.appodeal.ads", "com.google.android.gms.ads", "com.applovin"};
    private static final String[] NAMES = {"appodeal", "admob", "applovin"};

    private NetworkNames() {
    }

    public static String packagePrefix(int network) {
        return PREFIXES[network];
    }

    public static String networkName(int network) {
        return NAMES[network];
    }
}
