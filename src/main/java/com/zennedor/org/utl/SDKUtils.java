/*
 * Keeps the ad state that screens share in static flags, and turns the cached config into a
 * yes-or-no answer for each ad network and slot. Every switch method reads AppConfig.getData and
 * passes the network through enabled, so a missing or disabled network reads as all slots off,
 * then returns one slot flag. initSDK marks SDK setup once per cleared flag. checkNative moves an
 * Appodeal native ad into AppConfig.nativeAds, and loadNative shows it.
 */
package com.zennedor.org.utl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.badovpn.app.R;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.mdl.AppModel;

import java.util.List;

/**
 * Ad state shared by the screens, and the config's switches for each ad network and slot.
 */
public class SDKUtils {

    public static String appId_dt = "";

    public static boolean isSplashLoaded_appodeal = false;
    public static boolean isBcLoaded_appodeal = false;
    public static boolean isBcLoaded_dt = false;
    public static boolean isAcLoaded_appodeal = false;
    public static boolean isAcLoaded_dt = false;
    public static boolean isBannerLoaded_appodeal = false;
    public static boolean isBannerRequested_dt = false;
    public static boolean isNativeLoaded_appodeal = false;
    public static boolean isMainNativeShown = false;
    public static boolean isReportFullShown = false;

    public static boolean isAppodealPriority(Context context) {
        // Constant-first equals, so a null priority gives false.
        return "appodeal".equals(AppConfig.getData(context).getPriority());
    }

    // A network that is switched off, or missing from the config, has every slot off.
    private static final AppModel.AdNetwork OFF = new AppModel.AdNetwork();

    private static AppModel.AdNetwork enabled(AppModel.AdNetwork network) {
        // For example, appodeal {status:false, banner:true} gives OFF, so appodealBanner is false;
        // with status true, the real banner flag is returned.
        return network != null && network.getStatus() ? network : OFF;
    }

    public static boolean appodealBC(Context context) {
        return enabled(AppConfig.getData(context).getAppodeal()).isBc();
    }

    public static boolean appodealAc(Context context) {
        return enabled(AppConfig.getData(context).getAppodeal()).isAc();
    }

    public static boolean appodealBanner(Context context) {
        return enabled(AppConfig.getData(context).getAppodeal()).isBanner();
    }

    public static boolean appodealNative(Context context) {
        return enabled(AppConfig.getData(context).getAppodeal()).isNativeAd();
    }

    public static boolean appodealRewarded(Context context) {
        return enabled(AppConfig.getData(context).getAppodeal()).isRewarded();
    }

    public static boolean dtBc(Context context) {
        return enabled(AppConfig.getData(context).getDt()).isBc();
    }

    public static boolean dtAc(Context context) {
        return enabled(AppConfig.getData(context).getDt()).isAc();
    }

    public static boolean dtBanner(Context context) {
        return enabled(AppConfig.getData(context).getDt()).isBanner();
    }

    public static boolean dtRewarded(Context context) {
        return enabled(AppConfig.getData(context).getDt()).isRewarded();
    }

    /**
     * Marks the ad SDKs set up for this launch; the splash clears the mark on each start.
     */
    public static void initSDK() {
        // 0 is the unset default, so only the first call after the flag is cleared writes 1 and
        // logs; later calls do nothing.
        if (AppConfig.getInt(AppKeys.sdkInitialized, 0) == 0) {
            AppConfig.putInt(AppKeys.sdkInitialized, 1);
            AppConfig.showLog("sdk initialized, dt id " + appId_dt);
        }
    }

    /**
     * Takes a native ad that Appodeal already holds.
     */
    public static void checkNative() {
        // Requests one ad. An empty list leaves any previously held ad in place.
        List<NativeAd> ads = Appodeal.getNativeAds(1);
        if (!ads.isEmpty()) {
            AppConfig.nativeAds = ads.get(0);
        }
    }

    public static void loadNative(View nativeBox) {
        // Relies on checkNative having stored an ad. The box becomes visible only after all three
        // texts are set.
        NativeAd ad = AppConfig.nativeAds;
        ((TextView) nativeBox.findViewById(R.id.nativeTitle)).setText(ad.getTitle());
        ((TextView) nativeBox.findViewById(R.id.nativeDescription)).setText(ad.getDescription());
        ((TextView) nativeBox.findViewById(R.id.nativeCta)).setText(ad.getCallToAction());
        nativeBox.setVisibility(View.VISIBLE);
    }

    public static void loadNativeReport(View nativeBox) {
        loadNative(nativeBox);
    }
}
