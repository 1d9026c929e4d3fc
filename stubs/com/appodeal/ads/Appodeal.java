// Stand-in for the ad SDK's entry point, without any ads: a non-empty app key fills the requested
// types, an empty one fails them; answers and show events come on the main looper.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_VIEW = 4;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static int filled;
    private static final List<NativeAd> nativeAds = new ArrayList<>();
    private static int bannerViewId;
    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;
    private static NativeCallbacks nativeCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        boolean fill = appKey != null && !appKey.isEmpty();
        post(() -> {
            if (callback != null) {
                callback.onInitializationFinished(fill ? null
                        : Collections.singletonList(new ApdInitializationError("app key is empty")));
            }
            if (fill) filled |= adTypes;
            else filled &= ~adTypes;
            if ((adTypes & NATIVE) != 0) {
                if (fill) nativeAds.add(new NativeAd());
                if (nativeCallbacks != null) {
                    if (fill) nativeCallbacks.onNativeLoaded();
                    else nativeCallbacks.onNativeFailedToLoad();
                }
            }
            if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
                if (fill) interstitialCallbacks.onInterstitialLoaded(false);
                else interstitialCallbacks.onInterstitialFailedToLoad();
            }
            if ((adTypes & BANNER_VIEW) != 0 && bannerCallbacks != null) {
                // Reports a fixed height of 50 and isPrecache false, where the real SDK passes the
                // loaded banner's values.
                if (fill) bannerCallbacks.onBannerLoaded(50, false);
                else bannerCallbacks.onBannerFailedToLoad();
            }
            if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
                if (fill) rewardedVideoCallbacks.onRewardedVideoLoaded(false);
                else rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static boolean isLoaded(int adType) {
        return adType == NATIVE ? !nativeAds.isEmpty() : (filled & adType) != 0;
    }

    /**
     * The placement is ignored here; the real SDK also applies that placement's settings before
     * answering.
     */
    public static boolean canShow(int adType, String placement) {
        return isLoaded(adType);
    }

    /** Hands out up to count filled native ads; they are no longer loaded afterwards. */
    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> taken = new ArrayList<>(nativeAds.subList(0, Math.min(count, nativeAds.size())));
        nativeAds.removeAll(taken);
        return taken;
    }

    public static boolean show(Activity activity, int adType, String placement) {
        if (!isLoaded(adType)) return false;
        if (adType == BANNER_VIEW) {
            View view = activity.findViewById(bannerViewId);
            if (!(view instanceof BannerView)) return false;
            view.setVisibility(View.VISIBLE);
            post(() -> {
                if (bannerCallbacks != null) bannerCallbacks.onBannerShown();
            });
            return true;
        }
        if (adType == INTERSTITIAL) {
            filled &= ~INTERSTITIAL;
            // Reports shown and then closed at once without displaying anything, unlike the real
            // SDK, which closes only when the user dismisses the ad.
            post(() -> {
                if (interstitialCallbacks == null) return;
                interstitialCallbacks.onInterstitialShown();
                interstitialCallbacks.onInterstitialClosed();
            });
            return true;
        }
        if (adType == REWARDED_VIDEO) {
            filled &= ~REWARDED_VIDEO;
            post(() -> {
                if (rewardedVideoCallbacks == null) return;
                rewardedVideoCallbacks.onRewardedVideoShown();
                // Fixed reward of 1 named reward and a finished close; the real SDK passes the
                // placement's reward amount and currency and whether the video was watched
                // through.
                rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
                rewardedVideoCallbacks.onRewardedVideoClosed(true);
            });
            return true;
        }
        return false;
    }

    public static void hide(Activity activity, int adType) {
        if (adType != BANNER_VIEW) return;
        View view = activity.findViewById(bannerViewId);
        if (view instanceof BannerView) view.setVisibility(View.GONE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
