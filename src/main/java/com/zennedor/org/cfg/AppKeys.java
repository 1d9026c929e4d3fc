/*
 * Collects the preference key names as constants, so every screen and helper reaches the same
 * entries through AppConfig's put and get methods. Each value is spelled the same as its constant.
 * The keys cover the cached config and language, rating and first-run state, ad SDK setup, the
 * private IP, and the connection and VPN state.
 */
package com.zennedor.org.cfg;

/**
 * Preference keys shared by the screens and dialogs.
 */
public class AppKeys {
    /**
     * Holds the config answer as a JSON string. reloadDataNoRand parses it, and isFastBack treats
     * a non-empty value as a config being present.
     */
    public static final String appCache = "appCache";
    public static final String language = "language";
    /**
     * Epoch milliseconds as a string, written by AppConfig.leftApp.
     */
    public static final String leftTime = "leftTime";
    public static final String isLangChanged = "isLangChanged";
    /**
     * Kept as the strings "0" or "1" and read by AppConfig.isLangChanged; LanguageDialog resets it
     * to "0".
     */
    public static final String isLangChangedNow = "isLangChangedNow";
    public static final String needShowTerms = "needShowTerms";
    public static final String isFirstOpen = "isFirstOpen";
    public static final String rateCount = "rateCount";
    public static final String rateStatus = "rateStatus";
    public static final String isGoogleRated = "isGoogleRated";
    public static final String sdkInitialized = "sdkInitialized";
    public static final String wholeState = "wholeState";
    public static final String timeStamp = "timeStamp";
    public static final String privateIp = "privateIp";
    public static final String privateFlag = "privateFlag";
    public static final String country = "country";
    public static final String flag = "flag";
    public static final String proto = "proto";
    public static final String splashProto = "splashProto";
    public static final String configV2 = "configV2";
    public static final String configV2Splash = "configV2Splash";
    public static final String connectedIp = "connectedIp";
    public static final String prefsConnectedConfig = "prefsConnectedConfig";
    public static final String prefsConnectedCountryName = "prefsConnectedCountryName";
    public static final String prefsConnectedCountryCode = "prefsConnectedCountryCode";
    public static final String prefsConnectedCountryIp = "prefsConnectedCountryIp";
    public static final String prefsShowCity = "prefsShowCity";
    public static final String VpnPermission = "VpnPermission";
    public static final String vpnStatus = "vpnStatus";
    public static final String vpnState = "vpnState";
    public static final String vpnSplashState = "vpnSplashState";
    public static final String v2Status = "v2Status";
}
