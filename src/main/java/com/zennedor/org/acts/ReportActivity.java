/*
 * The screen shown once a connection is up: it displays the connected location and flag, a running
 * elapsed-time clock, staggered like animations whose taps lead to an in-app review or the store
 * page, and ad slots. On create it resets shared AppConfig flags and requests an after-connect
 * interstitial from whichever network the SDKUtils priority picks. It then starts startWaiting,
 * which ticks once a second, growing a progress bar over a covering layout until an interstitial
 * is ready or the cycle limit passes; hideLayout then removes the cover and restarts the
 * animations and clock. The reward button opens a dialog, requests a rewarded video and polls for
 * it through checkRewarded. Lifecycle callbacks stop and restart the clock runnable on the shared
 * handler and write AppConfig flags such as isBackToMain and isInReportAct, which onDestroy reads.
 */
package com.zennedor.org.acts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.utl.SDKUtils;
import com.badovpn.app.R;
import com.bumptech.glide.Glide;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.c_2;
import com.google.android.play.core.review.f_2;
import com.google.android.play.core.tasks.Task;
import com.v2rayng.NGParser;

import feedback.FeedbackEvent;

import java.util.List;

import v2.BaseActivity;

public class ReportActivity extends BaseActivity {

    public TextView lblTime, lblLocation;
    public ImageView imgFlag;
    public View dialogReward, layout;
    public ProgressBar progressBar;
    /**
     * Used only for the clock runnable; every other delay in this class posts on a fresh
     * main-looper Handler, so removeCallbacks on this one leaves those untouched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The clock tick built by startDuration; it reposts itself on handler every second until
     * stopDuration or onDestroy removes it.
     */
    public Runnable runnable;
    /**
     * Time of the last touch, compared in onUserLeaveHint; it stays 0 until the first interaction.
     */
    public long userInteractionTime = 0;
    /**
     * Seconds of polling in checkRewarded for the current reward request; loadRewarded sets it
     * back to 0.
     */
    public long rewardWaiting = 0;
    /**
     * Number of startWaiting ticks that found no interstitial; it starts at 0 for each instance
     * and only grows.
     */
    public int cycleCount = 0;
    /**
     * Guards startAnimation so the repeated calls from hideLayout do not look up the views and
     * replay the animations again.
     */
    public boolean isAnimStarted = false;
    public boolean isDestroy = false;
    public boolean isRewardedLoaded = false;
    public boolean isRewardedLoaded_dt = false;
    /**
     * Keeps startDuration from posting a second runnable, which would make the clock tick twice a
     * second; stopDuration clears it.
     */
    public boolean isDurationStarted = false;
    /**
     * Set once a rewarded ad is shown or handed over, so later checkRewarded ticks for the same
     * request only hide the dialog.
     */
    public boolean isRewardedShow = false;
    public boolean inAct = false;
    public LottieAnimationView animationView;
    public View nativeBox;
    public RelativeLayout rootView, bannerBox;
    public LottieAnimationView animLike1, animLike2, animLike3, animLike4, animLike5;
    public LinearLayout relAds;
    public BannerView bannerView;
    public ReviewInfo reviewInfo;
    public ReviewManager manager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        inAct = false;
        isDestroy = true;
        AppConfig.hasAction = false;
        // With isBackToMain true, onDestroy skips its isInReportAct reset and its
        // AppConfig.leftApp call.
        AppConfig.isBackToMain = true;
        AppConfig.isInReportAct = false;
        // Removes the pending clock tick so lblTime is not updated while the screen goes away.
        stopDuration();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hideLayout acts only while AppConfig.actName still equals "cn", so this value must be
        // set before any tick can reach it.
        AppConfig.actName = "cn";
        setContentView(R.layout.activity_report);
        AppConfig.activity = ReportActivity.this;
        // initView must run first: it finds the views that showNativeBanner, startWaiting and
        // startAnimation use, and it resets the shared flags that showAfterConnect reads.
        initView();
        initReview();
        showNativeBanner();
        requestAfterConnect();
        startAnimation();
    }

    public void onDestroy() {
        super.onDestroy();
        inAct = false;
        // Destruction is treated as leaving the app only when the user did not go back to the main
        // screen through onBackPressed or the back image.
        if (!AppConfig.isBackToMain) {
            AppConfig.isInReportAct = false;
            AppConfig.leftApp();
        }
        // This stops the duration runnable from updating lblTime after destruction. Delays posted
        // on the separate Handlers in startWaiting and checkRewarded are not removed; their ticks
        // end once the screen is finishing.
        handler.removeCallbacks(runnable);
        isDestroy = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The clock stops while the screen is not in front; onResume starts it again, and the
        // isDurationStarted flag makes that restart safe.
        stopDuration();

    }

    public void onResume() {
        super.onResume();
        AppConfig.putBoolean(AppKeys.wholeState, false);
        startDuration();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppConfig.leftApp();
    }

    @Override
    public void onUserInteraction() {
        // Recorded before super so onUserLeaveHint, which follows a user-initiated leave, can
        // measure the gap from this touch.
        userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Override
    public void onUserLeaveHint() {
        // Example: a touch at time t and a leave hint at t + 40 ms give a difference of 40, under
        // 100, so the screen is handled as left. Before any touch userInteractionTime is 0, so the
        // difference is the whole current epoch time and the else branch runs.
        long currentTime = System.currentTimeMillis();
        long difference = currentTime - userInteractionTime;
        super.onUserLeaveHint();
        if (difference < 100) {
            if (!AppConfig.isBackToMain) {
                inAct = false;
                AppConfig.leftApp();
            }
            isDestroy = true;
            handler.removeCallbacks(runnable);
            AppConfig.hasAction = false;

        } else {
            AppConfig.showLog("Bullshit");
        }
    }

    /**
     * Fallback for the fifteenth checkRewarded tick: it always hides the dialog and only records
     * isRewardedShow when isRewardedLoaded_dt is true.
     */
    private void checkOtherReward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogReward.setVisibility(View.GONE);
                if (!isRewardedShow) {
                    if (isRewardedLoaded_dt) {
                        isRewardedShow = true;
                    }
                }
            }
        });
    }

    // Polls once a second for a loaded rewarded ad; after 15 tries falls back to other networks
    private void checkRewarded(String from) {
        AppConfig.showLog("checkRewarded from " + from);
        // Each call schedules one tick a second later, and ticks that find nothing ready chain by
        // calling this method again. Example: ticks 1 to 4 only reschedule; ticks 5 to 14 show the
        // Appodeal rewarded video as soon as it is enabled and loaded; tick 15 ends polling. A
        // reward can thus appear about 5 to 15 seconds after the tap.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the activity is finishing, since the dialog it
                        // would touch belongs to this screen.
                        if (isFinishing()) return;
                        // loadRewarded resets rewardWaiting, so each tap on the reward button
                        // counts from the start.
                        rewardWaiting++;
                        try {
                            if (rewardWaiting > 4) {
                                if (SDKUtils.appodealRewarded(getApplicationContext()) && isRewardedLoaded) {
                                    if (!isRewardedShow) {
                                        // When Appodeal cannot show for this placement, the dialog
                                        // is still hidden and polling ends, so the user is not
                                        // left waiting behind it.
                                        if (Appodeal.canShow(Appodeal.REWARDED_VIDEO, "Rewarded")) {
                                            isRewardedShow = true;
                                            dialogReward.setVisibility(View.GONE);
                                            Appodeal.show(ReportActivity.this, Appodeal.REWARDED_VIDEO, "Rewarded");
                                        } else {
                                            dialogReward.setVisibility(View.GONE);
                                        }
                                    } else {
                                        dialogReward.setVisibility(View.GONE);
                                    }
                                } else {
                                    // From the fifteenth tick on, polling stops; with no Appodeal
                                    // rewarded ready, the dialog is handed to checkOtherReward.
                                    if (rewardWaiting >= 15) {
                                        if (SDKUtils.appodealRewarded(getApplicationContext()) && isRewardedLoaded) {
                                            if (!isRewardedShow) {
                                                if (Appodeal.canShow(Appodeal.REWARDED_VIDEO, "Rewarded")) {
                                                    isRewardedShow = true;
                                                    dialogReward.setVisibility(View.GONE);
                                                    Appodeal.show(ReportActivity.this, Appodeal.REWARDED_VIDEO, "Rewarded");
                                                } else {
                                                    dialogReward.setVisibility(View.GONE);
                                                }
                                            } else {
                                                dialogReward.setVisibility(View.GONE);
                                            }
                                        } else {
                                            checkOtherReward();
                                        }
                                    } else {
                                        checkRewarded("else --> if (rewardWaiting >= 15)");
                                    }
                                }
                            } else {
                                checkRewarded("zire 4 saniye");
                            }
                        } catch (Exception ex) {
                            AppConfig.showLog("checkRewarded ex " + ex.getMessage());
                            dialogReward.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Removes the covering layout and restarts the like animations and the clock. The interstitial
     * is hidden only when both flags are true, which happens only in the interstitial callbacks;
     * showAfterConnect passes (false, false) or (true, false).
     */
    private void hideLayout(boolean isFullShown, boolean isHide) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When AppConfig.actName no longer equals "cn", the call does nothing.
                    if (AppConfig.actName.equals("cn")) {
                        layout.setVisibility(View.GONE);
                        startAnimation();
                        startDuration();
                        if (isFullShown) {
                            if (isHide) {
                                Appodeal.hide(ReportActivity.this, Appodeal.INTERSTITIAL);
                            }
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for review info at create time, so it can be ready before a like is tapped;
     * onReviewInfoLoaded stores the result in reviewInfo.
     */
    private void initReview() {
        Context context = getApplicationContext();
        // Falls back to the activity itself as the context when the application context is null.
        if (context == null) {
            context = ReportActivity.this;
        }
        manager = new c_2(new f_2(context));
        Task request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoLoaded(task));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Shared AppConfig data is reloaded before the flags below are written and the stored
        // country values are read.
        AppConfig.reloadData(getApplicationContext());
        AppConfig.putBoolean(AppKeys.vpnSplashState, false);
        NGParser.setUserDC(getApplicationContext(), "0");
        userInteractionTime = 0;
        inAct = true;
        isAnimStarted = false;
        // These flags mark the report screen as active and not yet on its way back to main;
        // onBackPressed and onDestroy read and change them later.
        AppConfig.isInReportAct = true;
        AppConfig.isBackToMain = false;
        AppConfig.isDisconnect = false;
        AppConfig.isShowConnected = true;
        rootView = findViewById(R.id.rootView);
        lblTime = findViewById(R.id.lblTime);
        lblLocation = findViewById(R.id.lblLocation);
        // Shows "Fast Location" when no connected country name has been stored.
        lblLocation.setText(AppConfig.getString(AppKeys.prefsConnectedCountryName, "Fast Location"));
        layout = findViewById(R.id.layout);
        // The covering layout starts visible with an empty progress bar; startWaiting fills the
        // bar and it stays up until hideLayout or startWaiting hides it.
        layout.setVisibility(View.VISIBLE);
        progressBar = layout.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        relAds = findViewById(R.id.relAds);
        // All ad containers start hidden; showNativeBanner makes visible only the ones it fills.
        relAds.setVisibility(View.GONE);
        bannerBox = findViewById(R.id.bannerBox);
        bannerBox.setVisibility(View.GONE);
        bannerView = findViewById(R.id.bannerView);
        bannerView.setVisibility(View.GONE);
        nativeBox = findViewById(R.id.nativeBox);
        nativeBox.setVisibility(View.GONE);
        imgFlag = findViewById(R.id.imgFlag);
        // The flag comes from the stored country code, or from "fast" when none is stored; ic_fast
        // shows while the image loads.
        Glide.with(ReportActivity.this).load(AppConfig.getFlagByCode(AppConfig.getString(AppKeys.prefsConnectedCountryCode, "fast"))).placeholder(R.drawable.ic_fast).into(imgFlag);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the return to main before onBackPressed runs, so the destroy path does not
                // treat this as leaving the app.
                AppConfig.isBackToMain = true;
                ReportActivity.this.onBackPressed();
            }
        });

        dialogReward = findViewById(R.id.dialogReward);
        dialogReward.setVisibility(View.GONE);
        // A 500 ms fade targeted only at dialogReward is begun on rootView.
        Transition transition = new Fade();
        transition.setDuration(500);
        transition.addTarget(dialogReward);
        TransitionManager.beginDelayedTransition(rootView, transition);
        findViewById(R.id.relBtnReward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before any request starts; it stays up until a checkRewarded
                // tick or checkOtherReward hides it.
                dialogReward.setVisibility(View.VISIBLE);
                loadRewarded();
            }
        });
    }

    /**
     * Starts a rewarded request from the network chosen by priority, falling back to the other one
     * when the first is disabled. checkRewarded is started even when neither network is enabled;
     * polling then runs to the fifteenth tick and checkOtherReward hides the dialog.
     */
    private void loadRewarded() {
        // Clears the state of any earlier request so a new tap can show a new reward.
        isRewardedShow = false;
        rewardWaiting = 0;
        if (SDKUtils.isAppodealPriority(getApplicationContext())) {
            if (SDKUtils.appodealRewarded(getApplicationContext())) {
                request_appodeal();
            } else {
                if (SDKUtils.dtRewarded(getApplicationContext())) {
                    request_dt();
                }
            }
        } else {
            if (SDKUtils.dtRewarded(getApplicationContext())) {
                request_dt();
            } else {
                if (SDKUtils.appodealRewarded(getApplicationContext())) {
                    request_appodeal();
                }
            }
        }
        checkRewarded("loadRewarded");
    }

    private void rateUs() {
        try {
            // Opens the app's page in the Play Store app. If startActivity throws, for example
            // because no app handles the market link, the catch opens the same page through the
            // web URL instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            startActivity(goToMarket);
        } catch (Exception e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    private void request_dt() {
    }

    private void requestAc_appodeal() {
        // isAcLoaded_appodeal is cleared before initializing, so startWaiting and showAfterConnect
        // do not see a loaded flag left over from an earlier request.
        SDKUtils.initSDK();
        SDKUtils.isAcLoaded_appodeal = false;
        Appodeal.initialize(ReportActivity.this, AppConfig.AppKey, Appodeal.INTERSTITIAL, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List<ApdInitializationError> errors) {
            }
        });


        // Clicked, closed, expired and show-failed all call hideLayout(true, true), which hides
        // the interstitial and removes the cover. Loaded and failed-to-load only update the flag
        // that startWaiting polls.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialClicked() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.showLog("appodeal onInterstitialClicked ac");
                        hideLayout(true, true);
                    }
                });
            }

            @Override
            public void onInterstitialClosed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.showLog("appodeal onInterstitialClosed ac");
                        hideLayout(true, true);
                    }
                });
            }

            @Override
            public void onInterstitialExpired() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConfig.showLog("appodeal onInterstitialExpired ac");
                        hideLayout(true, true);
                    }
                });
            }

            @Override
            public void onInterstitialFailedToLoad() {
                SDKUtils.isAcLoaded_appodeal = false;
            }

            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                SDKUtils.isAcLoaded_appodeal = true;
            }

            @Override
            public void onInterstitialShowFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLayout(true, true);
                    }
                });
            }

            @Override
            public void onInterstitialShown() {
            }
        });
        // After six seconds with no Appodeal interstitial loaded, the dt request is tried as a
        // fallback, but only under Appodeal priority; under the other priority dt was already
        // tried first in requestAfterConnect.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    if (SDKUtils.dtAc(getApplicationContext())) {
                        if (SDKUtils.isAppodealPriority(getApplicationContext())) {
                            requestAc_dt();
                        }
                    }
                }
            }
        }, 6000);
    }

    private void requestAc_dt() {
        SDKUtils.initSDK();
    }

    /**
     * Picks the interstitial network by priority, falling back to the other one when the first is
     * disabled. startWaiting runs in every case, so the cover goes away after the waiting cycles
     * even when no network is enabled.
     */
    private void requestAfterConnect() {
        // Config is reloaded before the SDKUtils priority and enable checks below read it.
        AppConfig.reloadDataNoRand(getApplicationContext());
        if (SDKUtils.isAppodealPriority(getApplicationContext())) {
            if (SDKUtils.appodealAc(getApplicationContext())) {
                requestAc_appodeal();
            } else {
                if (SDKUtils.dtAc(getApplicationContext())) {
                    requestAc_dt();
                }
            }
        } else {
            if (SDKUtils.dtAc(getApplicationContext())) {
                requestAc_dt();
            } else {
                if (SDKUtils.appodealAc(getApplicationContext())) {
                    requestAc_appodeal();
                }
            }
        }
        startWaiting("requestAfterConnect");
    }

    /**
     * Requests an Appodeal rewarded video; its callbacks only track whether one is loaded, and
     * checkRewarded polls that flag.
     */
    private void request_appodeal() {
        AppConfig.showLog("appodeal rewarded request");
        SDKUtils.initSDK();
        // Cleared before the request, so checkRewarded cannot show an ad based on an earlier load.
        isRewardedLoaded = false;
        Appodeal.initialize(this, AppConfig.AppKey, Appodeal.REWARDED_VIDEO, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List<ApdInitializationError> errors) {
            }
        });

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoClicked() {
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
            }

            @Override
            public void onRewardedVideoExpired() {
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                isRewardedLoaded = false;
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
            }

            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                isRewardedLoaded = true;
            }

            @Override
            public void onRewardedVideoShowFailed() {
            }

            @Override
            public void onRewardedVideoShown() {
            }
        });

        // After eight seconds with no rewarded video loaded, the dt request is tried as a
        // fallback, but only under Appodeal priority with dt rewarded enabled.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRewardedLoaded) {
                    if (SDKUtils.isAppodealPriority(getApplicationContext())) {
                        if (SDKUtils.dtRewarded(getApplicationContext())) {
                            if (!isRewardedLoaded) {
                                request_dt();
                            }
                        }
                    }
                }
            }
        }, 8000);
    }

    /**
     * Shows at most one after-connect interstitial, using the shared SDKUtils.isReportFullShown
     * flag, which is set before the ad is shown. Under Appodeal priority it tries Appodeal, then
     * dt, and otherwise just removes the cover; under the other priority it tries dt first.
     * hideLayout runs before Appodeal.show, so the cover is gone and the clock is running when the
     * ad closes.
     */
    private void showAfterConnect(String from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppConfig.showLog("show ac from " + from);
                    // Once an interstitial has been shown, this call does nothing; startWaiting
                    // hides the layout itself in that case.
                    if (!SDKUtils.isReportFullShown) {
                        AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 0 ");
                        if (SDKUtils.isAppodealPriority(getApplicationContext())) {
                            if (SDKUtils.appodealAc(getApplicationContext()) && SDKUtils.isAcLoaded_appodeal && !SDKUtils.isReportFullShown) {
                                AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 1");
                                SDKUtils.isReportFullShown = true;
                                hideLayout(false, false);
                                Appodeal.show(ReportActivity.this, Appodeal.INTERSTITIAL, "Full_Ac");
                            } else if (SDKUtils.isAcLoaded_dt && !SDKUtils.isReportFullShown) {
                                AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 2 ");
                                SDKUtils.isReportFullShown = true;
                                hideLayout(false, false);
                            } else {
                                AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 3 ");
                                hideLayout(false, false);
                            }
                        } else {
                            AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 4 ");
                            if (SDKUtils.isAcLoaded_dt && !SDKUtils.isReportFullShown) {
                                AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 5 ");
                                SDKUtils.isReportFullShown = true;
                                hideLayout(false, false);
                            } else {
                                AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 6 ");
                                if (SDKUtils.appodealAc(getApplicationContext()) && SDKUtils.isAcLoaded_appodeal && !SDKUtils.isReportFullShown) {
                                    AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 7 ");
                                    SDKUtils.isReportFullShown = true;
                                    hideLayout(false, false);
                                    Appodeal.show(ReportActivity.this, Appodeal.INTERSTITIAL, "Full_Ac");
                                } else {
                                    AppConfig.showLog("show ac from " + "!SDKUtils.isReportFullShown && isConnected 8 ");
                                    // Passes isFullShown true with isHide false, so no
                                    // Appodeal.hide call is made.
                                    hideLayout(true, false);
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                    AppConfig.showLog("show ac ex" + ignore.getMessage());
                }
            }
        });
    }

    /**
     * Fills the ad area in order of preference: a loaded Appodeal native, then a loaded Appodeal
     * banner, then the dt banner. Exceptions are swallowed so a failed ad never breaks the screen.
     */
    private void showNativeBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SDKUtils.isNativeLoaded_appodeal) {
                        SDKUtils.loadNativeReport(nativeBox);
                        relAds.setVisibility(View.VISIBLE);
                    } else {
                        if (SDKUtils.isBannerLoaded_appodeal) {
                            relAds.setVisibility(View.VISIBLE);
                            bannerBox.setVisibility(View.VISIBLE);
                            bannerView.setVisibility(View.VISIBLE);
                            // The banner view id is set before show so Appodeal renders into this
                            // layout's bannerView.
                            Appodeal.setBannerViewId(R.id.bannerView);
                            Appodeal.show(ReportActivity.this, Appodeal.BANNER_VIEW, "Banner");
                            SDKUtils.isMainNativeShown = true;
                        } else {
                            SDKUtils.dtBanner(getApplicationContext());
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Plays the header animation and five like animations once each; likes 4 and 5 are the ones
     * whose taps lead to rating.
     */
    private void startAnimation() {
        if (!isAnimStarted) {
            isAnimStarted = true;
            animLike1 = findViewById(R.id.animLike1);
            animLike2 = findViewById(R.id.animLike2);
            animLike3 = findViewById(R.id.animLike3);
            animLike4 = findViewById(R.id.animLike4);
            animLike5 = findViewById(R.id.animLike5);
            animationView = findViewById(R.id.animationView);
            // A repeat count of 0 plays each animation once and leaves it on its last frame.
            animationView.setRepeatCount(0);
            animationView.playAnimation();
            animLike1.setRepeatCount(0);
            animLike1.playAnimation();
            animLike4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startRate();
                }
            });
            animLike5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startRate();
                }
            });
            // The remaining like animations start one after another, half a second apart
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animLike2.setRepeatCount(0);
                    animLike2.playAnimation();
                }
            }, 500);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animLike3.setRepeatCount(0);
                    animLike3.playAnimation();
                }
            }, 1000);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animLike4.setRepeatCount(0);
                    animLike4.playAnimation();
                }
            }, 1500);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animLike5.setRepeatCount(0);
                    animLike5.playAnimation();
                }
            }, 2000);
        }
    }

    /**
     * Builds the clock tick only when none is running. Each tick shows the time elapsed since the
     * stored timeStamp as HH:MM:SS and reposts itself after one second. Exceptions while building
     * it are printed, not thrown.
     */
    private void startDuration() {
        try {
            if (!isDurationStarted) {
                isDurationStarted = true;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no stored timeStamp the default "0" makes the difference
                                // the whole epoch time.
                                long timeStamp = Long.parseLong(AppConfig.getString(AppKeys.timeStamp, "0"));
                                long currentTimeStamp = System.currentTimeMillis();
                                long difference = currentTimeStamp - timeStamp;
                                // Example: a difference of 3,725,000 ms gives 1 hour, 62 % 60 = 2
                                // minutes and 3725 % 60 = 5 seconds, shown as "01:02:05". Hours
                                // wrap at 24, so 25 hours show as 01.
                                int hours = (int) ((difference / (1000 * 60 * 60)) % 24);
                                int minutes = (int) ((difference / (1000 * 60)) % 60);
                                int seconds = (int) (difference / 1000) % 60;
                                // Any single-digit value gets a leading zero, so 7 becomes "07";
                                // two-digit values are kept as they are.
                                String duration = (String.valueOf(hours).length() == 1 ? "0" + String.valueOf(hours) : String.valueOf(hours)) + ":" +
                                        (String.valueOf(minutes).length() == 1 ? "0" + String.valueOf(minutes) : String.valueOf(minutes)) + ":" +
                                        (String.valueOf(seconds).length() == 1 ? "0" + String.valueOf(seconds) : String.valueOf(seconds));
                                lblTime.setText(duration);
                                // Reposting from inside the tick keeps the clock running;
                                // stopDuration removes the pending post.
                                handler.postDelayed(runnable, 1000);
                            }
                        });
                    }
                };
                // The first tick runs one second after start, so lblTime keeps its previous text
                // until then.
                handler.postDelayed(runnable, 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Once the rated flag is set, taps open the store page instead of the in-app review flow.
     */
    private void startRate() {
        if (AppConfig.getBoolean(AppKeys.isGoogleRated, false)) {
            rateUs();
        } else {
            startReview();
        }
    }

    private void startReview() {
        try {
            // Uses the reviewInfo stored by onReviewInfoLoaded. If launching throws, the catch
            // marks the app as rated, so later taps go through rateUs.
            Task flow = manager.launchReviewFlow(ReportActivity.this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                onRateTaskComplete(task);
            });
        } catch (Exception ex) {
            AppConfig.putBoolean(AppKeys.isGoogleRated, true);
        }
    }

    // Advances the progress bar each second until an after-connect interstitial is ready
    private void startWaiting(String from) {
        // Each tick adds 8 to the progress bar. Example: ticks at cycleCount 0 to 4 only count up;
        // from cycleCount 5 a loaded interstitial is shown, or the cover is hidden if one was
        // already shown; at cycleCount 12 the cover is hidden whether or not an ad is ready. That
        // is at most 13 ticks, about 13 seconds and 104 progress.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the activity is finishing, so no tick touches this
                        // screen's views afterwards.
                        if (isFinishing()) return;
                        try {
                            AppConfig.showLog("startWaiting from " + from);
                            progressBar.setProgress(progressBar.getProgress() + 8, true);
                            // An interstitial counts as ready when Appodeal's is loaded and
                            // enabled, or when dt's is loaded.
                            if (cycleCount > 4) {
                                if (cycleCount >= 12) {
                                    if ((SDKUtils.isAcLoaded_appodeal && SDKUtils.appodealAc(getApplicationContext()))
                                            || SDKUtils.isAcLoaded_dt) {
                                        if (!SDKUtils.isReportFullShown) {
                                            showAfterConnect("cycleCount >= 12");
                                        } else {
                                            layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if ((SDKUtils.isAcLoaded_appodeal && SDKUtils.appodealAc(getApplicationContext()))
                                            || SDKUtils.isAcLoaded_dt) {
                                        if (!SDKUtils.isReportFullShown) {
                                            showAfterConnect("Appodeal.isLoaded(Appodeal.INTERSTITIAL)");
                                        } else {
                                            // One was shown already: the layout hides without it.
                                            layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        cycleCount++;
                                        startWaiting("if (cycleCount >= 12)");
                                    }
                                }
                            } else {
                                cycleCount++;
                                startWaiting(" if (cycleCount > 4)");
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        }, 1000);
    }

    private void stopDuration() {
        try {
            // Clearing the flag lets the next startDuration build a fresh runnable.
            if (isDurationStarted) {
                isDurationStarted = false;
                handler.removeCallbacks(runnable);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Completion is recorded whatever the outcome, so the in-app review is asked for only once.
     */
    private static void onRateTaskComplete(Task task) {
        AppConfig.putBoolean(AppKeys.isGoogleRated, true);
    }

    /**
     * The review request's answer when it comes through a DispatchingAdapter.
     */
    public static void handleFeedback(ReportActivity activity, FeedbackEvent event) {
        activity.onReviewInfoLoaded(event);
    }

    /**
     * On success the result becomes the reviewInfo that startReview launches with; on failure
     * reviewInfo is left as it was.
     */
    private void onReviewInfoLoaded(Task task) {
        if (task.isSuccessful()) {
            reviewInfo = (ReviewInfo) task.getResult();
        } else {
            task.getException().getMessage();
        }
    }
}
