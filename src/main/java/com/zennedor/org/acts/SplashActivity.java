/*
 * Runs the launch screen. It first looks up the device's public IP and country, then requests the
 * app configuration from two endpoints at once, and the first valid reply drives initApp.
 * Depending on the config's splash flag, whether the country is IR and whether VPN consent exists,
 * it may start a v2ray connection from the first splash config before requesting interstitial,
 * native or banner ads, and finally hands off to MainActivity through runApp. A one-second timer
 * advances the progress bar, polls the ad flags, offers a retry when no config has arrived and
 * forces the hand-off after 22 ticks. A broadcast receiver tracks VPN state from the service, and
 * isExit latches the hand-off so it happens only once.
 */
package com.zennedor.org.acts;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.zennedor.org.cfg.AppClass;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.dlg.RootDialog;
import com.zennedor.org.mdl.AppModel;
import com.zennedor.org.retf.ApiConfig;
import com.zennedor.org.utl.SDKUtils;
import com.badovpn.app.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.v2rayng.NGConst;
import com.v2rayng.NGManager;
import com.v2rayng.NGParser;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All state lives in public fields that are read and written by the timer, the HTTP callbacks, the
 * ad callbacks and the broadcast receiver, so the order in which those fire decides the outcome;
 * the boolean latches below are what keep repeated or late callbacks harmless.
 */
public class SplashActivity extends v2.BaseActivity {

    public TextView lblVersion;
    public LottieAnimationView animationView;
    public BroadcastReceiver bc;
    /**
     * Each ad thread only posts its request back to the UI thread. A Java Thread can be started
     * only once, which is why initThreads builds new ones on every startOnCreate.
     */
    public Thread appodeal_bc;
    public Thread appodeal_bn;
    public Thread appodeal_nt;
    public Thread dt_bc;
    public Thread dt_bn;
    /**
     * Counts timer ticks for the progress bar, capped at 22; once the cap is reached checkProgress
     * pins the bar at 100.
     */
    public long cycleCount = 0;
    /**
     * Each syncFirst callback adds one, and fire sets it to 2, so a value of 2 or more means a
     * configuration was accepted (for example 1 from syncFirst, then 2 from fire, or 3 if
     * syncSecond fired first and syncFirst answered later). Past 8 s the timer keeps waiting only
     * in that case.
     */
    public long reqStatus = 0;
    public int admobLoads = 0;
    public ProgressBar progressBar;
    public RelativeLayout relTry;
    /**
     * Record which endpoint's reply was accepted; isInited makes fire accept only the first valid
     * reply, so the second one never runs initApp again.
     */
    public boolean isFired1 = false;
    public boolean isFired2 = false;
    public boolean isInited = false;

    /**
     * Set from the IP lookup's countryCode; syncIP clears it first, so a failed or unparsable
     * lookup leaves it false.
     */
    public boolean isIran = false;
    /**
     * True only after the receiver sees code 11 or 31; while set, ads skip the interstitial and
     * the splash connection is left alone.
     */
    public boolean isConnected = false;
    public boolean isNativeRequest = false;
    public boolean isFullRequest = false;
    public boolean isBannerRequest = false;
    public boolean isAdmobRequested = false;
    /**
     * True after the receiver sees code 60, meaning the splash-started connection is up; cleared
     * again by dcSplash or by codes 11/31.
     */
    public boolean isSplashConnected = false;
    /**
     * Marks that this splash may own a v2ray connection it must tear down when the user leaves;
     * set in initApp and cleared whenever sync restarts.
     */
    public boolean connectFromSplash = false;
    /**
     * Set when AppConfig.isFastBack() holds; runApp then rebuilds the model from the cache with
     * initFast before navigating.
     */
    public boolean isBackSoon = false;
    public boolean isRegistered = false;
    /**
     * One-way latch set by runApp and onBackPressed; once set, the timer, ad callbacks and
     * receiver stop acting, and runApp cannot navigate twice. Only startTry clears it.
     */
    public boolean isExit = false;
    public boolean isScreenOff = false;
    public boolean isConnecting = false;
    public boolean isFinished1 = false;
    public boolean isFinished2 = false;
    /**
     * Set by handleIntent for notification launches; every lifecycle hook skips its work while it
     * is true. startOnCreate clears it again.
     */
    public boolean isNote = false;
    public boolean isAppStarted = false;
    /**
     * Set when the activity is backed out or stopped without navigating; onResume uses it to
     * re-register the receiver and restart sync.
     */
    public boolean workStopped = false;
    public boolean navigateToMain = false;
    public boolean syncStarted = false;
    public boolean splashRequested = false;
    /**
     * ad1 tracks the interstitial request and ad2 the native or banner request. Both are set on
     * load and on most failures, because checkProgress only needs to know the request has
     * finished.
     */
    public boolean ad1 = false;
    public boolean ad2 = false;

    /**
     * Timer budget in milliseconds of splashCycle. Each tick adds 1000, so the hand-off is forced
     * on the tick that sees 22000, about 23 seconds after the timer starts.
     */
    public int splashTime = 22000;

    /**
     * Elapsed time in ms as counted by the timer; onResume, startSync and startTry reset it to 0.
     */
    public int splashCycle = 0;
    public PowerManager pm;
    /**
     * Main-looper handler holding the single pending timer tick; removing runAppRunnable from it
     * is how the timer is stopped.
     */
    public Handler runAppHandler = new Handler(Looper.getMainLooper());
    public Runnable runAppRunnable;
    /**
     * Time of the last touch, compared in onUserLeaveHint to tell a Home press right after a touch
     * from other ways of leaving.
     */
    public long userInteractionTime = 0;

    /**
     * Copies the ad network ids from the loaded configuration into AppConfig.AppKey,
     * SDKUtils.appId_dt and the metaData bundle returned by getApplicationInfo. Each copy sits in
     * its own try block, so one missing id or null section does not stop the others.
     */
    private void applyIds() {
        AppConfig.reloadDataNoRand(getApplicationContext());

        try {
            AppConfig.reloadDataNoRand(getApplicationContext());
            AppConfig.AppKey = AppConfig.getData(getApplicationContext()).getAppodealId();
        } catch (Exception e) {
        }
        try {
            AppConfig.reloadDataNoRand(getApplicationContext());
            SDKUtils.appId_dt = AppConfig.getData(getApplicationContext()).getDtId();
        } catch (Exception e) {
        }
        try {
            AppConfig.reloadDataNoRand(getApplicationContext());
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A NullPointerException here covers an app without metaData or a configuration
            // without the id; both are ignored and the other ids keep their values.
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID", AppConfig.getData(getApplicationContext()).getAdmobId());
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }
    }

    /**
     * Called from every timer tick. It adds 4 to the progress bar and decides whether the
     * requested ads are far enough along to leave. Example: the first 22 ticks raise the bar to 88
     * while cycleCount climbs to 22; on tick 23 the bar is pinned at 100 just before the timer
     * itself calls runApp.
     */
    private void checkProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int pro = progressBar.getProgress();
                pro = pro + 4;
                progressBar.setProgress(pro, true);

                if (cycleCount < 22)
                    cycleCount++;
                else
                    progressBar.setProgress(100, true);


                // Nothing is decided until initAds has actually started ad requests, so before
                // that only the timer can leave.
                if (isAdmobRequested) {
                    if (!isConnected) {

                        // Without an app connection: when the splash connection is up or the
                        // device is outside IR and the config wants a native or banner ad, both
                        // ad1 and ad2 must be done; otherwise only the interstitial (ad1) is
                        // awaited.
                        if (isSplashConnected || !isIran) {

                            if (AppConfig.isNativeOrBanner(getApplicationContext())) {
                                if (ad1 && ad2) {
                                    // Every tick that finds the flags set posts another delayed
                                    // runApp; the isExit latch inside runApp turns the extra posts
                                    // into no-ops.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isExit)
                                                runApp();
                                        }
                                    }, 1000);
                                }
                            } else {
                                if (ad1) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isExit)
                                                runApp();
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            if (ad1) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isExit)
                                            runApp();
                                    }
                                }, 1000);
                            }
                        }
                    } else {
                        // With the app's own connection up no interstitial is requested, so only
                        // ad2 is awaited, with a longer 2 s delay; with no native or banner
                        // configured the splash leaves at once.
                        if (AppConfig.isNativeOrBanner(getApplicationContext())) {
                            if (ad2) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isExit)
                                            runApp();
                                    }
                                }, 2000);
                            }
                        } else {
                            runApp();
                        }
                    }
                }

            }
        });
    }

    /**
     * Scheduled when the splash connection comes up. After AppConfig.splashDcTime it stops that
     * connection if it is still only a splash connection (the app has not connected) and the
     * vpnSplashState preference is true.
     */
    private void dcSplash() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isSplashConnected && !isConnected) {
                    if (AppConfig.getBoolean(AppKeys.vpnSplashState, true)) {
                        isSplashConnected = false;
                        AppConfig.showLog("splash dc from splash-CNN");

                        AppConfig.stopV2Cycle(getApplicationContext());

                    }

                }
            }
        }, AppConfig.splashDcTime);
    }

    /**
     * Runs from onPause. It drops the receiver and, unless this is a fast-back launch, clears the
     * VPN notification for a connection the splash started but the app never took over. Errors are
     * swallowed so pausing never fails.
     */
    private void detachSplash() {
        try {
            if (!isNote) {
                unregister();
                if (!isBackSoon) {
                    if (connectFromSplash) {
                        if (!isConnected) {
                            AppConfig.showLog("splash Clear Notifications detachSplash");
                            NGManager.INSTANCE.cancelNotification();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Accepts a rebuilt config reply; which is 1 for the first endpoint and 2 for the second, and
     * both branches differ only in the flag they set. The reply is parsed into AppModel with Gson,
     * remembered as currentApi, currentResponse and the appCache preference, randomized by
     * makeRandom and then passed on to initApp.
     */
    private void fire(String response,String api, int which) {
        try {
            switch (which) {
                case 1:
                    if (!isInited) {
                        isFired1 = true;
                        isInited = true;
                        // Setting reqStatus to 2 tells the timer that a configuration exists, so
                        // it keeps waiting past 8 s instead of showing the retry button.
                        reqStatus = 2;
                        AppConfig.showLog("splash isFired 1");
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new GsonBuilder().create();
                        AppConfig.appModel = gson.fromJson(jsonObject.toString(), AppModel.class);
                        AppConfig.currentApi = api;
                        AppConfig.showLog("splash make random configs");
                        AppConfig.makeRandom();
                        AppConfig.currentResponse = response;
                        AppConfig.putString(AppKeys.appCache, response);
                        initApp();
                    }
                    break;
                case 2:

                    if (!isInited) {
                        isFired2 = true;
                        isInited = true;
                        reqStatus = 2;
                        AppConfig.showLog("splash isFired 2");
                        JSONObject jsonObject = new JSONObject(response);
                        Gson gson = new GsonBuilder().create();
                        AppConfig.appModel = gson.fromJson(jsonObject.toString(), AppModel.class);
                        AppConfig.currentApi = api;
                        AppConfig.showLog("splash make random configs");
                        AppConfig.makeRandom();
                        AppConfig.currentResponse = response;
                        AppConfig.putString(AppKeys.appCache, response);
                        initApp();

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles launches that carry a "data" extra, such as notification taps, using the "action"
     * and "data" extras. A missing action makes the switch throw a NullPointerException, which the
     * outer catch turns into an ordinary startup; an action string that matches no case starts
     * nothing.
     */
    private void handleIntent() {

        String type = "";
        String subject = "";
        try {
            if (isExit)
                return;
            // Marks this launch as a notification launch so lifecycle hooks stay idle;
            // startOnCreate clears the mark again for the open_app path.
            isNote = true;

            if (isAppStarted)
                return;

            type = getIntent().getStringExtra("action");
            subject = getIntent().getStringExtra("data");
            switch (type) {
                case "open_app":
                case "null":

                    startOnCreate();

                    break;
                // Opens the data extra as a URL in the Chrome package. If Chrome is absent,
                // startActivity throws and the outer catch falls back to a normal startup.
                case "open_web":
                    Intent i = new Intent();
                    i.setPackage("com.android.chrome");
                    i.setAction(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUrl = Uri.parse(subject);
                    i.setData(contentUrl);
                    getApplication().startActivity(i);
                    finishAndRemoveTask();
                    break;
                // Tries the Play Store package first, then any handler for the market URI, and
                // only if both fail does it run the normal startup instead of closing the task.
                case "open_market":
                    try {
                        Uri uri = Uri.parse("market://details?id=" + subject);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setPackage("com.android.vending");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                    } catch (Exception ignored) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + subject);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            startActivity(intent);
                        } catch (Exception localActivityNotFoundException) {
                            startOnCreate();
                            return;
                        }
                    }
                    try {
                        finishAndRemoveTask();
                    } catch (Exception ex) {
                        startOnCreate();
                        return;
                    }
            }
        } catch (Exception e) {
            startOnCreate();
        }

    }

    /**
     * Starts ad loading once per sync. If both Appodeal and the second network are disabled in the
     * config it leaves straight away. Otherwise the isAdmobRequested, workStopped and isExit
     * guards make sure requests start only once and never after the user has gone.
     */
    private void initAds() {
        if (isExit)
            return;

        if (!AppConfig.getData(getApplicationContext()).getAppodeal().getStatus() && !AppConfig.getData(getApplicationContext()).getDt().getStatus()) {
            runApp();
        } else {
            SDKUtils.initSDK();
            if (!isAdmobRequested) {
                if (!workStopped) {
                    if (!isExit) {

                        AppConfig.isAdRequested = true;
                        // Setting this also arms checkProgress, which from now on may call runApp
                        // when the ad flags allow.
                        isAdmobRequested = true;

                        // Without the app's own connection, startThreads runs whether or not the
                        // splash connection is up; with it, only the non-interstitial formats in
                        // startConnectedAds are requested.
                        if (!isConnected) {
                            if (!isSplashConnected) {
                                startThreads();
                            } else {
                                if (isSplashConnected) {
                                    startThreads();
                                } else {
                                    if (!isIran)
                                        startThreads();
                                }
                            }
                        } else {
                            startConnectedAds();
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides what the splash does once a config is accepted. Example: splash enabled, no app
     * connection, country IR and VPN consent already granted leads to initServer, and ads wait for
     * the code 60 broadcast, which calls initAds 2 s later. The same case without consent leaves
     * at once without ads, and IR with splash disabled also leaves at once.
     */
    private void initApp() {
        applyIds();
        if (AppConfig.getData(getApplicationContext()).isSplash()) {

            AppConfig.showLog("splash is On");
            if (!isConnected) {
                connectFromSplash = true;
                if (isIran) {
                    AppConfig.showLog("splash should connect vpn");
                    // VpnService.prepare returns null only when this app already holds VPN
                    // consent; otherwise it returns an Intent that would ask the user, which this
                    // screen never launches.
                    Intent intent = VpnService.prepare(getApplicationContext());
                    if (intent == null) {
                        initServer();
                    } else {
                        runApp();
                    }
                } else {
                    AppConfig.showLog("splash should not connect vpn");
                    initAds();
                }
            } else {
                initAds();
            }
        } else {
            if (!isIran) {
                initAds();
            } else {
                runApp();
            }
        }
    }

    /**
     * Used on the fast-back path to rebuild AppModel from AppConfig.currentResponse through
     * ApiConfig.decode, then reapply the ad ids. Any parse failure is swallowed, so navigation
     * continues with whatever model was already loaded.
     */
    private void initFast() {
        try {
            AppConfig.showLog("isFired");
            isFired1 = true;
            isFired2 = true;
            JSONObject object = new JSONObject(ApiConfig.decode(AppConfig.currentResponse));
            Gson gson = new GsonBuilder().create();
            AppConfig.appModel = gson.fromJson(object.toString(), AppModel.class);
            AppConfig.makeRandom();
            applyIds();
        } catch (Exception e) {
        }
    }

    /**
     * Starts the splash connection from the first entry of configsSplash, storing its protocol and
     * trimmed config in preferences before the start call reads the config back from them. An
     * empty list throws IndexOutOfBoundsException, which travels up through initApp into fire's
     * catch, leaving the timer to decide.
     */
    private void initServer() {
        AppConfig.showLog("splash init vpn");
        isConnecting = true;
        String country = AppConfig.getData(getApplicationContext()).getConfigsSplash().get(0).getCountryName();
        AppConfig.putString(AppKeys.splashProto, "v2ray");
        String config = AppConfig.getData(getApplicationContext()).getConfigsSplash().get(0).getConfigContent().trim();
        AppConfig.putString(AppKeys.configV2Splash, config);
        NGParser.initConfig(getApplicationContext(), config, "1");
        NGParser.setSplashState(getApplicationContext(), "1");
        NGParser.setConfigCountry(getApplicationContext(), country);
        NGManager.INSTANCE.startV2Ray(AppClass.context, AppConfig.getString(AppKeys.configV2Splash, ""));
    }

    /**
     * Creates fresh single-use threads for every ad request type; each one only hands its request
     * back to the UI thread, where the Appodeal calls and callbacks run.
     */
    private void initThreads() {
        appodeal_bc = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBC();
                    }
                });
            }
        });
        appodeal_nt = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestNative();
                    }
                });
            }
        });
        appodeal_bn = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBanner();
                    }
                });
            }
        });

        dt_bc = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBc_Dt();
                    }
                });
            }
        });
        dt_bn = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestBanner_Dt();
                    }
                });
            }
        });
    }

    /**
     * Binds the views and resets the ad-requested flag. The progress bar stays hidden until
     * startSync shows it, and in RTL layouts it is rotated 180 degrees so it fills from the right.
     */
    @SuppressLint("NewApi")
    private void initView() {
        AppConfig.isAdRequested = false;
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        lblVersion = findViewById(R.id.lblVersion);
        animationView = findViewById(R.id.animationView);
        animationView.setAnimation(R.raw.splash_w);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // Replaces the *vrs* placeholder in the version string with the version text.
        lblVersion.setText(getString(R.string.version).replace("*vrs*", "17.0"));
        if (AppConfig.isRtl()) {
            progressBar.setRotation(180);
        } else {
            progressBar.setRotation(0);
        }

        // The retry button stays hidden until showTry or startApp reveals it; a tap runs startTry.
        relTry = findViewById(R.id.relTry);
        relTry.setVisibility(View.GONE);
        relTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTry();
            }
        });
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array, and false only
     * when both parsers reject it.
     */
    private boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * isRegistered pairs with unregister so the receiver is registered at most once at a time,
     * even though startOnCreate and onResume call this repeatedly.
     */
    private void register() {
        if (!isRegistered) {
            isRegistered = true;
            xrayListener();
        }
    }

    /**
     * Requests the Appodeal interstitial and sets ad1 on both load and failure, so a failed
     * interstitial never blocks checkProgress. Every exception is swallowed, and in that case ad1
     * stays false and only the timer can leave.
     */
    private void requestBC() {
        try {
            isFullRequest = true;
            AppConfig.isBeforeConnectShown = false;
            AppConfig.isBeforeConnectLoaded = false;
            SDKUtils.isSplashLoaded_appodeal = false;
            AppConfig.showLog("splash BC request");
            Appodeal.initialize(this, AppConfig.AppKey, Appodeal.INTERSTITIAL, new ApdInitializationCallback() {
                @Override
                public void onInitializationFinished(List<ApdInitializationError> errors) {

                }
            });

            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {

                    if (!isExit) {
                        if (!SDKUtils.isBcLoaded_appodeal) {
                            SDKUtils.isBcLoaded_appodeal = true;
                        }
                    }
                    ad1 = true;
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    if (!isExit) {
                        // A failed load clears every interstitial-loaded flag, so later screens do
                        // not treat the failed ad as ready to show.
                        AppConfig.isBeforeConnectLoaded = false;
                        SDKUtils.isBcLoaded_appodeal = false;
                        SDKUtils.isSplashLoaded_appodeal = false;
                        if (splashRequested) {

                        }
                    }
                    ad1 = true;
                }

                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialShowFailed() {

                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {

                }

                @Override
                public void onInterstitialExpired() {

                }
            });

            // When the second network is configured for interstitials under Appodeal priority, it
            // gets a 10 s fallback start if Appodeal has not loaded by then.
            if (SDKUtils.dtBc(getApplicationContext())) {
                if (SDKUtils.isAppodealPriority(getApplicationContext())) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isExit) {
                                if (!SDKUtils.isBcLoaded_appodeal) {
                                    dt_bc.start();
                                }
                            }
                        }
                    }, 10000);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void requestBc_Dt() {
    }

    /**
     * Requests the Appodeal banner. ad2 is set on both load and failure; the loaded flag is set
     * only if neither a banner nor a native ad was marked loaded, so the first format to arrive
     * wins.
     */
    private void requestBanner() {
        AppConfig.showLog("splash Banner request");
        SDKUtils.isBannerLoaded_appodeal = false;
        Appodeal.initialize(this, AppConfig.AppKey, Appodeal.BANNER_VIEW, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List<ApdInitializationError> errors) {

            }
        });
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                if (!isExit) {
                    if (!SDKUtils.isBannerLoaded_appodeal && !SDKUtils.isNativeLoaded_appodeal) {
                        SDKUtils.isBannerLoaded_appodeal = true;
                        AppConfig.showLog("splash Banner loaded");
                    }
                }
                ad2 = true;
            }

            @Override
            public void onBannerFailedToLoad() {
                if (!isExit) {
                    if (!SDKUtils.isBannerLoaded_appodeal && !SDKUtils.isNativeLoaded_appodeal) {
                        AppConfig.showLog("splash Banner failed");
                    }
                }
                ad2 = true;
            }

            @Override
            public void onBannerShown() {

            }

            @Override
            public void onBannerShowFailed() {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerExpired() {

            }
        });

        // Under Appodeal priority, the second network's banner starts after 10 s unless its banner
        // was already requested.
        if (SDKUtils.dtBanner(getApplicationContext())) {
            if (SDKUtils.isAppodealPriority(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isExit) {
                            if (!SDKUtils.isBannerRequested_dt) {
                                dt_bn.start();
                            }
                        }
                    }
                }, 10000);
            }
        }
    }

    /**
     * Marks the second network's banner as requested at once, so none of the 10 s fallbacks starts
     * dt_bn again, then sets ad2 after a fixed 4 s without waiting on any load callback.
     */
    private void requestBanner_Dt() {

        SDKUtils.isBannerRequested_dt = true;

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.showLog("DT Banner loaded");
                ad2 = true;
            }
        }, 4000);
    }

    /**
     * Requests one Appodeal native ad. A load stores the first returned ad in AppConfig.nativeAds
     * and sets ad2. A failure sets ad2 only if checkNative or a previously stored native ad yields
     * one; otherwise ad2 waits for the banner fallbacks below.
     */
    private void requestNative() {
        AppConfig.showLog("splash Native request");
        SDKUtils.isNativeLoaded_appodeal = false;
        Appodeal.initialize(this, AppConfig.AppKey, Appodeal.NATIVE, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List<ApdInitializationError> errors) {

            }
        });

        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                AppConfig.showLog("splash Native loaded");
                SDKUtils.isNativeLoaded_appodeal = true;
                if (!isExit) {
                    AppConfig.nativeAds = Appodeal.getNativeAds(1).get(0);
                }
                ad2 = true;
            }

            @Override
            public void onNativeFailedToLoad() {
                AppConfig.showLog("splash Native failed");
                if (!isExit) {
                    try {
                        SDKUtils.checkNative();
                        if (!SDKUtils.isNativeLoaded_appodeal) {
                            if (AppConfig.nativeAds != null) {
                                SDKUtils.isNativeLoaded_appodeal = true;
                                AppConfig.showLog("splash Native loaded checkNative");
                            } else {
                                AppConfig.showLog("splash Native failed checkNative");
                            }
                        }
                    } catch (Exception e) {
                        SDKUtils.isNativeLoaded_appodeal = false;
                        AppConfig.showLog("splash Native failed ex");
                    }
                }
                if (SDKUtils.isNativeLoaded_appodeal) {
                    ad2 = true;
                }
            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {

            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {

            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {

            }

            @Override
            public void onNativeExpired() {

            }
        });

        // If no native ad has loaded after 10 s, the configured banners are started as fallbacks;
        // when both networks have banners enabled, both may start.
        if (SDKUtils.appodealBanner(getApplicationContext())) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isExit) {
                        if (!SDKUtils.isNativeLoaded_appodeal) {
                            appodeal_bn.start();
                        }
                    }
                }
            }, 10000);
        }

        if (SDKUtils.dtBanner(getApplicationContext())) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isExit) {
                        if (!SDKUtils.isNativeLoaded_appodeal) {
                            if (!SDKUtils.isBannerRequested_dt) {
                                dt_bn.start();
                            }
                        }
                    }
                }
            }, 10000);
        }
    }

    /**
     * The single exit to MainActivity. The isExit latch stops the timer and receiver and makes
     * later calls no-ops; navigateToMain keeps onStop from treating the finish as a back press.
     * Both branches build the same intent, carrying the two connection flags and isFastBack equal
     * to isBackSoon; the fast-back branch first reloads the cached model with initFast.
     */
    private void runApp() {
        if (!isExit) {
            isExit = true;
            try {
                runAppHandler.removeCallbacks(runAppRunnable);
                unregister();
            } catch (Exception ignored) {
            }
            if (isBackSoon) {
                if (!navigateToMain) {
                    navigateToMain = true;
                    initFast();
                    AppConfig.isShowConnected = false;
                    AppConfig.isDisconnect = false;
                    finish();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("is_connected", isConnected);
                    intent.putExtra("is_splash_connected", isSplashConnected);
                    if (isBackSoon) {
                        intent.putExtra("isFastBack", true);
                    } else {
                        intent.putExtra("isFastBack", false);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }
            } else {
                if (!navigateToMain) {
                    navigateToMain = true;
                    AppConfig.isShowConnected = false;
                    AppConfig.isDisconnect = false;
                    finish();
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("is_connected", isConnected);
                    intent.putExtra("is_splash_connected", isSplashConnected);
                    if (isBackSoon) {
                        intent.putExtra("isFastBack", true);
                    } else {
                        intent.putExtra("isFastBack", false);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }
            }
        }
    }

    /**
     * Called from onPause when the screen is no longer interactive. It stops the timer and tears
     * down the splash connection only if the splash started it, the app is not connected and the
     * vpnStatus preference reads "0".
     */
    private void screenOff() {
        AppConfig.showLog("screen Off");
        isScreenOff = true;
        runAppHandler.removeCallbacks(runAppRunnable);
        if (connectFromSplash) {
            if (!isConnected) {
                if (AppConfig.getString(AppKeys.vpnStatus, "1").equals("0")) {
                    stopForCycle("screenOff");
                }
            }
        }
    }

    /**
     * startSync returns at once while syncStarted is still set, so this restarts the sync only
     * after startTry has cleared it.
     */
    private void screenOn() {
        isScreenOff = false;
        AppConfig.showLog("screen On ");
        AppConfig.showLog("Splash startSync from screenOn");
        startSync();
    }

    /**
     * Stops the timer so no tick can reschedule itself, then reveals the retry button, which is
     * the only way forward besides a VPN broadcast.
     */
    private void showTry() {
        try {
            runAppHandler.removeCallbacks(runAppRunnable);
            relTry.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Without network the retry button is shown and no timer starts, so the splash waits for the
     * user's tap.
     */
    private void startApp() {
        if (AppConfig.isNetworkAvailable(getApplicationContext())) {
            connectFromSplash = false;
            AppConfig.showLog("Splash startSync from startApp");
            startSync();
        } else {
            AppConfig.showLog("Splash try from startApp");
            relTry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ads used when the app's own connection is up: no interstitial; under Appodeal priority
     * native is preferred over banner, otherwise only the second network's banner is tried.
     */
    private void startConnectedAds() {
        if (SDKUtils.isAppodealPriority(getApplicationContext())) {
            if (SDKUtils.appodealNative(getApplicationContext())) {
                appodeal_nt.start();
            } else if (SDKUtils.appodealBanner(getApplicationContext())) {
                appodeal_bn.start();
            }
        } else {
            if (SDKUtils.dtBanner(getApplicationContext())) {
                dt_bn.start();
            }
        }
    }

    /**
     * Resets per-launch state and starts the splash. It runs from onCreate and again from every
     * onResume, so each step it triggers must tolerate repeats (the receiver is replaced, and
     * startSync guards itself).
     */
    private void startOnCreate() {
        AppConfig.freeMemory();

        ad1 = false;
        isNote = false;
        isAppStarted = true;
        isAdmobRequested = false;
        connectFromSplash = false;
        isBannerRequest = false;
        isNativeRequest = false;
        isFullRequest = false;
        unregister();
        isScreenOff = false;
        workStopped = false;
        AppConfig.isBannerLoaded = false;
        AppConfig.isNativeLoaded = false;
        AppConfig.isBeforeConnectLoaded = false;
        AppConfig.isNavigatedToConnected = false;

        AppConfig.putString(AppKeys.isLangChangedNow, "0");
        AppConfig.putString(AppKeys.isLangChanged, "0");
        NGParser.setActivityState(getApplicationContext(), "1");

        // The fast-back path sets no layout and runs runApp immediately, so nothing else in this
        // method's else branch runs.
        if (AppConfig.isFastBack()) {
            isBackSoon = true;
            AppConfig.reloadData(getApplicationContext());
            runApp();
        } else {
            if (AppConfig.isRtl()) {
                setContentView(R.layout.activity_splash_rtl);
            } else {
                setContentView(R.layout.activity_splash);
            }

            initView();
            initThreads();
            register();
            // Rooted devices get RootDialog under request code 404, and onActivityResult closes
            // the task whatever the dialog returns.
            if (AppConfig.isRooted(getApplicationContext())) {
                Intent intent = new Intent(this, RootDialog.class);
                startActivityForResult(intent, 404);
            } else {
                AppConfig.putBoolean(AppKeys.wholeState, true);
                // After 1 s the rateCount preference is increased by one (default 1, so it becomes
                // 2 on the first counted launch) and startApp begins the sync. On a normal launch
                // both onCreate and onResume post this, and the second startApp finds syncStarted
                // already set.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int count = AppConfig.getInt(AppKeys.rateCount, 1);
                                count++;
                                AppConfig.putInt(AppKeys.rateCount, count);
                                startApp();
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    /**
     * Posts both config requests to the main looper back to back; they run in parallel and fire's
     * isInited guard lets only the first valid reply through.
     */
    private void startRequest() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                syncFirst();
            }
        });
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                syncSecond();
            }
        });
    }

    /**
     * Schedules one tick 1 s ahead, and each tick that keeps waiting schedules the next, so at
     * most one tick is pending. Example: tick 10 is the first to see splashCycle 9000, which
     * exceeds 8000; with no app connection and reqStatus below 2 it calls showTry and the ticks
     * stop. A screen-off tick does nothing and also stops the chain.
     */
    private void startRunAppHandler() {
        try {
            if (!isExit) {
                runAppRunnable = new Runnable() {
                    @Override
                    public void run() {

                        AppConfig.showLog("runAppRunnable " + splashCycle + " | req state " + reqStatus);
                        if (!isExit) {
                            if (!isScreenOff) {
                                checkProgress();
                                if (splashCycle >= splashTime) {
                                    runApp();
                                } else {
                                    if (splashCycle > 8000) {
                                        if (!isConnected) {
                                            if (reqStatus >= 2) {
                                                splashCycle = splashCycle + 1000;
                                                startRunAppHandler();
                                            } else {
                                                showTry();
                                            }
                                        } else {
                                            splashCycle = splashCycle + 1000;
                                            startRunAppHandler();
                                        }
                                    } else {
                                        splashCycle = splashCycle + 1000;
                                        startRunAppHandler();
                                    }

                                }
                            }
                        } else {
                            stopTimer();
                        }
                    }
                };
                runAppHandler.postDelayed(runAppRunnable, 1000);
            } else {
                stopTimer();
            }
        } catch (Exception e) {
            // Any failure while scheduling abandons the timer and leaves for MainActivity rather
            // than leaving the user stuck on the splash.
            stopTimer();
            runApp();
        }
    }

    /**
     * Starts one sync cycle while syncStarted is clear: it resets the counters and the ad arming,
     * kicks off the IP lookup (which chains into the config requests), shows the bar from zero and
     * starts the timer.
     */
    @SuppressLint("NewApi")
    private void startSync() {

        if (!syncStarted) {
            splashCycle = 0;
            cycleCount = 0;
            reqStatus = 0;
            syncStarted = true;
            connectFromSplash = false;
            isAdmobRequested = false;
            syncIP();
            progressBar.setProgress(0, true);
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            startRunAppHandler();
        }
    }

    /**
     * Starts ad requests by the config's priority, "dt" or "appodeal". The preferred network's
     * interstitial is tried first, then the other's. Native is requested whenever enabled, and a
     * banner only when native is off, with the other network's banner used only when both of the
     * preferred network's formats are off. Any other priority starts nothing, so the ad flags
     * never change and the timer leaves at its limit.
     */
    private void startThreads() {
        if (!isExit) {
            switch (AppConfig.getData(getApplicationContext()).getPriority()) {
                case "dt":
                    if (SDKUtils.dtBc(getApplicationContext())) {
                        dt_bc.start();
                    } else {
                        if (SDKUtils.appodealBC(getApplicationContext())) {
                            appodeal_bc.start();
                        }
                    }
                    if (SDKUtils.appodealNative(getApplicationContext())) {
                        appodeal_nt.start();
                    }
                    if (SDKUtils.dtBanner(getApplicationContext())) {
                        if (!SDKUtils.appodealNative(getApplicationContext())) {
                            dt_bn.start();
                        }
                    }

                    if (!SDKUtils.dtBanner(getApplicationContext())) {
                        if (!SDKUtils.appodealNative(getApplicationContext())) {
                            if (SDKUtils.appodealBanner(getApplicationContext())) {
                                appodeal_bn.start();
                            }
                        }
                    }

                    break;
                case "appodeal":
                    if (SDKUtils.appodealBC(getApplicationContext())) {
                        appodeal_bc.start();
                    } else {
                        if (SDKUtils.dtBc(getApplicationContext())) {
                            dt_bc.start();
                        }
                    }
                    if (SDKUtils.appodealNative(getApplicationContext())) {
                        appodeal_nt.start();
                    }
                    if (SDKUtils.appodealBanner(getApplicationContext())) {
                        if (!SDKUtils.appodealNative(getApplicationContext())) {
                            appodeal_bn.start();
                        }
                    }

                    if (!SDKUtils.appodealBanner(getApplicationContext())) {
                        if (!SDKUtils.appodealNative(getApplicationContext())) {
                            if (SDKUtils.dtBanner(getApplicationContext())) {
                                dt_bn.start();
                            }
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Resets the sync, ad and connection flags (including the isExit latch), shows the animation
     * again and stops any v2ray connection; 1 s later it reruns startOnCreate if a network is
     * available, or shows the button again.
     */
    private void startTry() {
        relTry.setVisibility(View.GONE);
        splashCycle = 0;
        cycleCount = 0;
        admobLoads = 0;
        isFired1 = false;
        isFired2 = false;
        syncStarted = false;
        isFinished1 = false;
        isFinished2 = false;
        splashRequested = false;
        isExit = false;
        ad1 = false;
        isConnected = false;
        connectFromSplash = false;
        isAdmobRequested = false;
        AppConfig.isNativeLoaded = false;
        AppConfig.isBannerLoaded = false;
        SDKUtils.isBcLoaded_appodeal = false;
        animationView.setVisibility(View.VISIBLE);
        AppConfig.showLog("splash startTry");
        AppConfig.stopV2(getApplicationContext());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.isNetworkAvailable(getApplicationContext())) {
                    startOnCreate();
                } else {
                    relTry.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

    }

    /**
     * Tears down the connection only when the splash started it, the app never connected and this
     * is not a notification launch; the from argument only labels the log line.
     */
    private void stopForCycle(String from) {
        AppConfig.showLog("splash Clear Notifications stopForCycle from " + from);
        if (!isNote) {
            if (connectFromSplash) {
                if (!isConnected) {
                    NGManager.INSTANCE.cancelNotification();
                    AppConfig.stopV2(getApplicationContext());
                }
            }
        }
    }

    private void stopTimer() {
        try {
            runAppHandler.removeCallbacks(runAppRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests the first config endpoint. The reply must be a JSON object whose "data" string
     * ApiConfig.decode turns into JSON; that is wrapped as status 200 with an empty message and
     * passed to fire as source 1. The raw reply is cached before decoding. Any failure, including
     * an empty body on an HTTP error, is only logged.
     */
    private void syncFirst() {


        Call<ResponseBody> call = AppConfig.apiInterface.fetchConfigs(ApiConfig.getUrl(ApiConfig.Urls.first));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                isFinished1 = true;
                // Counted on both success and failure, so reqStatus reaches 1 even when this
                // endpoint is unreachable; only an accepted reply lifts it to 2.
                reqStatus++;
                try {
                    String res = response.body().string();
                    AppConfig.currentResponse = res;
                    AppConfig.putString(AppKeys.appCache, res);

                    JSONObject jsonObject = new JSONObject(res);
                    String decRes = ApiConfig.decode(jsonObject.getString("data"));

                    if (isJSONValid(decRes)) {
                        JSONObject obj = new JSONObject();
                        obj.put("status", 200);
                        obj.put("data", new JSONObject(decRes));
                        obj.put("message", "");
                        fire(obj.toString(), ApiConfig.getUrl(ApiConfig.Urls.first), 1);
                    }
                } catch (Exception e) {
                    AppConfig.showLog("Splash First Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                isFinished1 = true;
                reqStatus++;

            }
        });

    }

    /**
     * Looks up the public IP and country, storing the query and countryCode fields in preferences.
     * Every outcome, success, parse error or network failure, continues with startRequest, so a
     * failed lookup only leaves isIran false.
     */
    private void syncIP() {

        isIran = false;
        AppConfig.showLog("splash ip : start");
        String api = ApiConfig.getUrl(ApiConfig.Urls.ip);
        Call<ResponseBody> call = AppConfig.apiInterface.fetchUrl(api);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    AppConfig.putString(AppKeys.privateIp, obj.optString("query"));
                    AppConfig.putString(AppKeys.privateFlag, obj.optString("countryCode"));
                    isIran = obj.optString("countryCode").equals("IR");
                    AppConfig.showLog("splash ip : country code : " + obj.optString("countryCode"));
                    startRequest();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    AppConfig.showLog("splash ip : err : " + ignored.getMessage());
                    startRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                AppConfig.showLog("splash ip : err : " + t.getMessage());
                startRequest();
            }
        });

    }

    /**
     * Same flow as syncFirst for the second endpoint with source 2, except that it never changes
     * reqStatus and a network failure clears isFired2.
     */
    private void syncSecond() {

        Call<ResponseBody> call = AppConfig.apiInterface.fetchConfigs(ApiConfig.getUrl(ApiConfig.Urls.second));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                isFinished2 = true;
                try {
                    String res = response.body().string();
                    AppConfig.currentResponse = res;
                    AppConfig.putString(AppKeys.appCache, res);

                    JSONObject jsonObject = new JSONObject(res);
                    String decRes = ApiConfig.decode(jsonObject.getString("data"));

                    if (isJSONValid(decRes)) {
                        JSONObject obj = new JSONObject();
                        obj.put("status", 200);
                        obj.put("data", new JSONObject(decRes));
                        obj.put("message", "");
                        fire(obj.toString(), ApiConfig.getUrl(ApiConfig.Urls.second), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                isFinished2 = true;
                isFired2 = false;

            }
        });

    }

    /**
     * The isRegistered check and the swallowed exception make repeated or unmatched calls
     * harmless.
     */
    private void unregister() {
        try {
            if (isRegistered) {
                isRegistered = false;
                AppConfig.showLog("Splash UnRegistered");
                unregisterReceiver(bc);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds and registers the receiver for state codes sent by the VPN service, then broadcasts a
     * register message so the service knows the splash is listening. It does nothing for
     * notification launches or before startOnCreate, and the receiver ignores everything once
     * isExit is set.
     */
    private void xrayListener() {

        if (!isNote) {
            if (isAppStarted) {
                bc = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        if (!isExit) {

                            int response = intent.getIntExtra(NGConst.BC_ACTION, 0);
                            AppConfig.showLog("Splash listener : " + String.valueOf(response));
                            switch (response) {
                                case 4:
                                case 41:
                                case 60:
                                    // Code 60 marks the splash connection as up: it schedules
                                    // dcSplash, hides the notification, records vpnSplashState
                                    // and, 2 s later, reapplies the ad ids and starts the ads.
                                    if (response == 60) {
                                        isConnected = false;
                                        isSplashConnected = true;
                                        dcSplash();
                                        AppConfig.showLog("splash Clear Notifications STATE_SPLASH");
                                        NGManager.INSTANCE.cancelNotification();
                                        AppConfig.putBoolean(AppKeys.vpnSplashState, true);
                                        AppConfig.showLog("Splash handleConnected: connected on splash");
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                applyIds();
                                                initAds();
                                            }
                                        }, 2000);

                                    } else {
                                        // Codes 4 and 41 are handled like the disconnect codes
                                        // below: status preferences are cleared and, if the splash
                                        // owned the connection, it is stopped and the screen
                                        // leaves at once.
                                        isConnected = false;
                                        AppConfig.putString(AppKeys.vpnStatus, "0");
                                        AppConfig.putBoolean(AppKeys.vpnState, false);
                                        if (connectFromSplash) {
                                            stopForCycle("STATE_NO_NETWORK");
                                            if (!isExit) {
                                                runApp();
                                            }
                                        }
                                    }
                                    break;
                                // Codes 11 and 31 mean the app's own connection, which takes
                                // ownership away from the splash so leaving will not tear it down.
                                case 11:
                                case 31:
                                    isConnected = true;
                                    isSplashConnected = false;
                                    connectFromSplash = false;
                                    AppConfig.putBoolean(AppKeys.vpnState, true);
                                    AppConfig.putString(AppKeys.vpnStatus, "1");
                                    AppConfig.showLog("Splash handleConnected: connected on app");
                                    break;
                                case 12:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                    isConnected = false;
                                    AppConfig.putString(AppKeys.vpnStatus, "0");
                                    AppConfig.putBoolean(AppKeys.vpnState, false);

                                    if (connectFromSplash) {
                                        stopForCycle("STATE_NO_NETWORK");
                                        if (!isExit) {
                                            runApp();
                                        }
                                    }
                                    break;
                            }

                        }
                    }
                };
                // From API 33 a receiver registered at runtime must declare whether it is
                // exported; here it is not exported, so only this app can deliver the state
                // broadcasts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(bc, new IntentFilter(NGConst.BROADCAST_ACTION_ACTIVITY), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(bc, new IntentFilter(NGConst.BROADCAST_ACTION_ACTIVITY));
                }
                Intent intent = new Intent(NGConst.BROADCAST_ACTION_SERVICE);
                intent.putExtra(NGConst.BC_ACTION, NGConst.MSG_REGISTER_CLIENT_SPLASH);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Request code 404 comes only from the root dialog, and any result from it closes the task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 404) {
            finishAndRemoveTask();
        }
    }

    /**
     * After the default back handling, a connection started by the splash and not taken over by
     * the app is stopped, the isExit latch is set and the timer stopped so no pending callback
     * navigates afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isNote) {
            if (isAppStarted) {
                if (connectFromSplash) {
                    if (!isConnected) {
                        AppConfig.showLog("splash onBackPressed");
                        stopForCycle("onBackPressed");
                    }
                }
                workStopped = true;
                isExit = true;
                stopTimer();
                finishAndRemoveTask();
            }
        }
    }

    /**
     * Launches whose extras carry "data" go through handleIntent; every other launch starts the
     * splash directly. sdkInitialized is reset to 0 and this activity is stored in
     * AppConfig.activity before either path runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        AppConfig.putInt(AppKeys.sdkInitialized, 0);
        AppConfig.activity = SplashActivity.this;
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.get("data") == null) {
            startOnCreate();
        } else {
            isAppStarted = false;
            handleIntent();
        }

    }

    /**
     * The receiver is dropped only for normal launches, but the pending timer tick is always
     * removed so it cannot run after destruction.
     */
    @Override
    public void onDestroy() {

        if (!isNote) {
            if (isAppStarted) {
                unregister();
            }
        }
        try {
            runAppHandler.removeCallbacks(runAppRunnable);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * PowerManager.isInteractive is false once the screen turns off, which is how a screen-off
     * pause is told apart from ordinary navigation.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (!isNote) {
            if (isAppStarted) {
                detachSplash();
                if (!pm.isInteractive()) {
                    screenOff();
                }
            }
        }
    }

    /**
     * Resets the elapsed time and restarts the splash on every resume. After a stop it first
     * re-registers the receiver and restarts sync; startSync's own guard skips repeats while a
     * cycle is still marked as started.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppConfig.putInt(AppKeys.sdkInitialized, 0);
        if (!isNote) {
            if (isAppStarted) {
                admobLoads = 0;
                splashCycle = 0;
                AppConfig.isActivityStarted = false;
                if (isScreenOff) {
                    if (pm.isInteractive()) {
                        screenOn();
                    }
                }
                if (workStopped) {
                    isConnecting = false;
                    workStopped = false;
                    register();
                    screenOn();
                }
                startOnCreate();
            }
        }
    }

    /**
     * Leaving the screen without navigating to MainActivity marks the work stopped, and without
     * the app's own connection it is treated as a back press that closes the task.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isNote) {
            if (isAppStarted) {
                unregister();
                if (!navigateToMain) {
                    workStopped = true;
                    if (!isConnected) {
                        onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Only normal launches record the time and pass the event on.
     */
    @Override
    public void onUserInteraction() {
        if (!isNote) {
            if (isAppStarted) {
                userInteractionTime = System.currentTimeMillis();
                super.onUserInteraction();
            }
        }
    }

    /**
     * A leave that follows a touch within 100 ms, such as pressing Home, is handled like back,
     * which tears down a splash-owned connection and closes the task.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (!isNote) {
            if (isAppStarted) {
                if ((System.currentTimeMillis() - userInteractionTime) < 100) {
                    onBackPressed();
                }
            }
        }
    }
}
