/*
 * Holds the app's global state as static members, plus the helpers around it. Every preference
 * read and write goes through one private SharedPreferences file named "app", reached through
 * AppClass.context, so the application must be created first. The server config is parsed lazily
 * from the cached JSON under AppKeys.appCache into appModel by reloadDataNoRand. getData,
 * needUpdate and the ad switches in SDKUtils build on that model, and reloadData also shuffles the
 * server list. The remaining flags are plain shared fields that screens set and read, and the
 * device helpers answer network, root, language and quick-return questions.
 */
package com.zennedor.org.cfg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.appodeal.ads.NativeAd;
import com.google.gson.GsonBuilder;
import com.v2rayng.NGManager;
import com.zennedor.org.mdl.AppModel;
import com.zennedor.org.retf.ApiConfig;
import com.zennedor.org.retf.ApiInterface;
import com.zennedor.org.utl.SDKUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

/**
 * App-wide state: the preferences, the loaded config, the ad and connection flags the screens
 * share, and small device checks.
 */
public class AppConfig {

    /**
     * needUpdate is true only while the config's update value is above this: update 18 against 17
     * prompts, while 17 or a missing value (0) does not.
     */
    public static final int versionCode = 17;
    // How long the splash tunnel stays up once it connected.
    public static final int splashDcTime = 30000;
    // A return within this time after leaving the app skips the splash.
    public static final long fastBackTime = 60000;

    // Built by AppClass when the app starts.
    public static ApiInterface apiInterface;

    /**
     * Null until reloadDataNoRand parses the cache. Once set, it is not reparsed, so a newer
     * cached answer only takes effect after this is set back to null.
     */
    public static AppModel appModel;
    public static String currentApi;
    public static String currentResponse;
    public static String AppKey = "";
    public static NativeAd nativeAds;

    public static Activity activity;
    public static String actName = "";
    public static String code = "";
    public static String country = "";

    public static boolean hasAction = false;
    public static boolean isShowConnected = false;
    public static boolean isNavigatedToConnected = false;
    public static boolean isBackToMain = false;
    public static boolean isInReportAct = false;
    public static boolean isDisconnect = false;
    public static boolean splashDC = false;
    public static boolean isFromIP = false;
    public static boolean isActivityStarted = false;
    public static boolean isLayoutShown = false;
    public static boolean isWaitingStarted = false;
    public static boolean isAdRequested = false;
    public static boolean isBannerLoaded = false;
    public static boolean isNativeLoaded = false;
    public static boolean isBeforeConnectLoaded = false;
    public static boolean isBeforeConnectShown = false;
    public static boolean isAfterConnectShown = false;

    /**
     * Each call looks up the same private file. apply() updates the in-memory copy at once and
     * writes to disk later, so a get right after a put already sees the new value.
     */
    private static SharedPreferences prefs() {
        return AppClass.context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    //****************************** MODEL *******************************

    /**
     * The loaded config's data, rebuilt from the cached answer when no model is loaded. The cache
     * holds either the raw answer, with the payload encoded in "data", or the wrapped one.
     */
    public static AppModel.Data getData(Context context) {
        // The model comes only from the stored cache, so a config answer must have been cached
        // before this runs.
        reloadDataNoRand(context);
        return appModel.getData();
    }

    /**
     * Parses without shuffling, so the server order stays as stored. Any parse or decode failure
     * is only logged and leaves appModel null.
     */
    public static void reloadDataNoRand(Context context) {
        if (appModel != null) {
            return;
        }
        try {
            // A missing cache makes this constructor throw, so the catch below handles both a
            // missing entry and a malformed one.
            JSONObject cache = new JSONObject(getString(AppKeys.appCache, ""));
            Object data = cache.get("data");
            // A String here is the raw answer's encoded payload. It is decoded and swapped for the
            // parsed object, so Gson sees the same shape as the wrapped form; an object is left as
            // it is.
            if (data instanceof String) {
                cache.put("data", new JSONObject(ApiConfig.decode((String) data)));
            }
            // Gson fills only the fields AppModel declares, so keys such as status and message are
            // skipped.
            appModel = new GsonBuilder().create().fromJson(cache.toString(), AppModel.class);
        } catch (Exception e) {
            showLog("no cached config: " + e.getMessage());
        }
    }

    /**
     * Shuffles after loading, so the app list order changes on every call, even when the model was
     * already loaded.
     */
    public static void reloadData(Context context) {
        reloadDataNoRand(context);
        makeRandom();
    }

    /**
     * Shuffles the app's server list, so each launch spreads users over the servers.
     */
    public static void makeRandom() {
        // Each level may be absent from the config, so each is checked. The shuffle works in place
        // on the list the model holds, so every later getConfigsApp caller sees the new order.
        if (appModel != null && appModel.getData() != null && appModel.getData().getConfigsApp() != null) {
            Collections.shuffle(appModel.getData().getConfigsApp());
        }
    }

    public static boolean needUpdate(Context context) {
        return getData(context).getUpdate() > versionCode;
    }

    /**
     * True when any one of the three inline slots is switched on: Appodeal native, Appodeal
     * banner, or dt banner.
     */
    public static boolean isNativeOrBanner(Context context) {
        return SDKUtils.appodealNative(context) || SDKUtils.appodealBanner(context) || SDKUtils.dtBanner(context);
    }

    //****************************** VPN *******************************

    public static void stopV2(Context context) {
        NGManager.INSTANCE.stopV2Ray(context);
    }

    /**
     * Ends a splash tunnel: the core stops and its notification goes.
     */
    public static void stopV2Cycle(Context context) {
        stopV2(context);
        NGManager.INSTANCE.cancelNotification();
    }

    //****************************** DEVICE *******************************

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when no network is active. A network that exists but is
        // still connecting counts as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isRooted(Context context) {
        // Either a test-keys build tag or an su binary at any listed path counts as rooted; the
        // first hit returns.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRtl() {
        // Only Persian is laid out right to left; any other stored language, and the English
        // default, is not.
        return getString(AppKeys.language, "en").equals("fa");
    }

    public static boolean isLangChanged() {
        // The flag is kept as the strings "1" and "0", and a missing entry defaults to "0",
        // meaning false.
        return getString(AppKeys.isLangChangedNow, "0").equals("1");
    }

    public static void leftApp() {
        // Stored as a decimal string of epoch milliseconds, the form isFastBack parses.
        putString(AppKeys.leftTime, String.valueOf(System.currentTimeMillis()));
    }

    public static boolean isFastBack() {
        String left = getString(AppKeys.leftTime, "");
        // True only when a leave time exists, less than fastBackTime has passed since it, and a
        // config is cached. For example, leaving at t and returning at t+45000 gives 45000 <
        // 60000.
        return !left.isEmpty() && System.currentTimeMillis() - Long.parseLong(left) < fastBackTime
                && !getString(AppKeys.appCache, "").isEmpty();
    }

    public static void freeMemory() {
        // Only a request to the runtime; the collector may decline to run.
        Runtime.getRuntime().gc();
    }

    public static void showLog(String msg) {
        Log.d("AppConfig", msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The flag drawable named by the lowercase country code, or 0 when there is none.
     */
    public static int getFlagByCode(String code) {
        // The drawable is looked up by name at run time, so the code must match a resource name
        // exactly; IpDialog lowercases the stored code before calling.
        return AppClass.context.getResources().getIdentifier(code, "drawable", AppClass.context.getPackageName());
    }
}
