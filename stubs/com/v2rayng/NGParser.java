// Stand-in for the tunnel core's settings and share-link parser: the setters keep their values in
// the core's own preferences; isValidConfig reads host and port from vless/vmess/trojan/ss links.
package com.v2rayng;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class NGParser {
    static final String SPLASH_STATE = "splash_state";
    static final String CONNECTING_DESC = "connecting_desc";
    static final String CONNECTED_TO_DESC = "connected_to_desc";

    private NGParser() {
    }

    public static void initConfig(Context context, String config, String state) {
        put(context, "config", config);
        put(context, "config_state", state);
    }

    public static void setSplashState(Context context, String state) {
        put(context, SPLASH_STATE, state);
    }

    public static void setConfigCountry(Context context, String country) {
        put(context, "config_country", country);
    }

    public static void setActivityState(Context context, String state) {
        put(context, "activity_state", state);
    }

    public static void setIntervalPingState(Context context, String state) {
        put(context, "interval_ping_state", state);
    }

    public static void setUserDC(Context context, String state) {
        put(context, "user_dc", state);
    }

    public static void setVpnDNN(Context context) {
        put(context, "vpn_dns", "1");
    }

    public static void setDisconnectedDesc(Context context, String text) {
        put(context, "disconnected_desc", text);
    }

    public static void setConnectingDesc(Context context, String text) {
        put(context, CONNECTING_DESC, text);
    }

    public static void setConnectedDesc(Context context, String text) {
        put(context, "connected_desc", text);
    }

    public static void setConnectedToDesc(Context context, String text) {
        put(context, CONNECTED_TO_DESC, text);
    }

    public static boolean isValidConfig(String link) {
        return address(link) != null;
    }

    static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** The server of a share link (unresolved), or null when the link does not parse. */
    static InetSocketAddress address(String link) {
        try {
            int sep = link.indexOf("://");
            String scheme = link.substring(0, sep).toLowerCase(Locale.ROOT);
            String body = link.substring(sep + 3).split("#", 2)[0];
            if (scheme.equals("vmess")) {
                JSONObject json = new JSONObject(decode(body));
                return server(json.optString("add"), json.optInt("port"));
            }
            if (!scheme.equals("vless") && !scheme.equals("trojan") && !scheme.equals("ss")) return null;
            // ss may carry the whole "method:password@host:port" in Base64
            if (scheme.equals("ss") && body.indexOf('@') < 0) body = decode(body);
            int at = body.lastIndexOf('@');
            if (at <= 0) return null;
            String user = body.substring(0, at);
            if (scheme.equals("ss") && !user.contains(":") && !decode(user).contains(":")) return null;
            URI uri = new URI("tcp://" + body.substring(at + 1));
            return server(uri.getHost(), uri.getPort());
        } catch (Exception e) {
            return null;
        }
    }

    private static InetSocketAddress server(String host, int port) {
        if (host == null || host.isEmpty() || port <= 0 || port > 65535) return null;
        return InetSocketAddress.createUnresolved(host, port);
    }

    private static String decode(String base64) {
        String standard = base64.trim().replace('-', '+').replace('_', '/');
        return new String(Base64.decode(standard, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ng_core", Context.MODE_PRIVATE);
    }
}
