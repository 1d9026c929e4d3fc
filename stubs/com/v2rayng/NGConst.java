// Stand-in for the tunnel core's constants: broadcast actions and extra key, client messages and
// the state codes it broadcasts; APP_NAME is the notification title.
package com.v2rayng;

public final class NGConst {
    public static final String BC_ACTION = "com.v2rayng.BC_ACTION";
    public static final String BROADCAST_ACTION_ACTIVITY = "com.v2rayng.action.ACTIVITY";
    public static final String BROADCAST_ACTION_SERVICE = "com.v2rayng.action.SERVICE";

    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_REGISTER_CLIENT_SPLASH = 2;

    public static final int STATE_NOT_RUNNING = 12;
    public static final int STATE_RUNNING = 31;
    public static final int STATE_START_FAILURE = 32;
    public static final int STATE_STOPPED = 41;
    public static final int STATE_SPLASH = 60;

    public static String APP_NAME = "VPN";

    private NGConst() {
    }
}
