/*
 * Main screen of a VPN client: it shows the connection state, a power button, the chosen server's
 * flag and country, share, language and IP actions, and ad slots. A tap on the power button runs
 * action, then showBeforeConnect (an ad or an update check), initVpn, the notification permission
 * check, checkVpnProfile (system VPN consent), startVPN, initServer (loads the config at
 * serverIndex), startV2ray, and finally startChecking, a 10-second watchdog. A broadcast receiver
 * registered in onResume carries service state codes back, and code 31 is the only thing that sets
 * isConnected. State is spread over the activity's boolean flags and AppConfig's static fields and
 * preferences, and cancel resets it. A failed attempt moves serverIndex through the server list
 * and falls back to getConfigs, which fetches a fresh list.
 */
package com.zennedor.org.acts;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.zennedor.org.cfg.AppClass;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.dlg.AdsDialog;
import com.zennedor.org.dlg.DisconnectDialog;
import com.zennedor.org.dlg.IpDialog;
import com.zennedor.org.dlg.LanguageDialog;
import com.zennedor.org.dlg.RateDialog;
import com.zennedor.org.dlg.TermsDialog;
import com.zennedor.org.dlg.UpdateDialog;
import com.zennedor.org.mdl.AppModel;
import com.zennedor.org.retf.ApiConfig;
import com.zennedor.org.utl.SDKUtils;
import com.badovpn.app.R;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.v2rayng.NGConst;
import com.v2rayng.NGManager;
import com.v2rayng.NGParser;

import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * BaseActivity supplies the onBeforeLocaleChanged hook that is overridden below.
 */
public class MainActivity extends v2.BaseActivity {

    public NotificationManager mNotificationManager;

    /**
     * Ad containers. initView hides them, and showNativeBanner makes one of them visible.
     */
    public ViewGroup parentRoot;
    public View nativeBox;
    public RelativeLayout bannerBox;
    public BannerView bannerView;

    /**
     * Overlay holding a progress bar, an animation, a message and a close button. It is hidden in
     * initView, in onResume and before the report screen opens.
     */
    public View layout;
    /**
     * Timer tick built by startDuration. It is kept in a field so that stopDuration and
     * disconnected can remove it from handler.
     */
    public Runnable runnable;
    public RelativeLayout relCircle, relAction;
    public ImageView imgFlag, imgPower, imgClose;
    public ProgressBar progressBar;
    public LottieAnimationView animLayout, animationView;
    public TextView lblLocation, lblStatus, lblTime, lblMessage, lblPower;
    /**
     * isConnected becomes true only on broadcast code 31. isConnecting is set by connecting,
     * startVPN, startV2ray and initVpn. isCanceled is set by cancel and cleared by checkVpnProfile
     * and startVPN. isTry marks a failed attempt: it shows the try-again label, and the next tap
     * moves on to the next server.
     */
    public boolean isConnected = false, isWaiting = false, isTry = false, isConnecting = false, isShowConnected = false,
            isDurationStarted = false, isClicked = false, isCanceled = false, isRateShown = false, isRegistered = false,
            isFastBack = false, isAdsShown = false, isUpdateShown = false, isAppConnected = false, isSplashConnected = false,
            userLeaved = false; // برای کنترل بستن اتصال در صورت ترک اپ
    /**
     * nativeTry caps ad retries at 3. tryCount counts the servers tried in the current attempt.
     * serverIndex indexes the server list. configCheck counts startVPN calls since the last
     * getConfigs, and once it passes 5 the next retry fetches a fresh list.
     */
    public int nativeTry = 0, cycleCount = 0, notifReq = 171, tryCount = 1, serverIndex = 0, configCheck = 0;
    /**
     * Only the duration timer uses this handler. The other delays post to new Handlers, so
     * removeCallbacks here does not cancel them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created anew by xrayListener on each register and removed by unregister.
     */
    public BroadcastReceiver bc;

    @Override
    public void onBeforeLocaleChanged() {
        super.onBeforeLocaleChanged();
        // Marks the coming recreate as a language change. The language button resets the flag to
        // "0" before it opens its dialog, and initServer resets it when connecting.
        AppConfig.putString(AppKeys.isLangChangedNow, "1");
        AppConfig.showLog("onBeforeLocaleChanged");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RTL locales get a mirrored layout.
        if (AppConfig.isRtl()) {
            setContentView(R.layout.activity_main_rtl);
        } else {
            setContentView(R.layout.activity_main);
        }

        // The data must be loaded before initView, because setFlag inside it reads the server list
        // and AppConfig.code.
        AppConfig.reloadData(getApplicationContext());
        initView();

        AppConfig.isLayoutShown = false;
        SDKUtils.isReportFullShown = false;
        AppConfig.isShowConnected = false;

        // The launching screen can pass an already-running connection through these extras, so the
        // connected state is shown at once without waiting for a broadcast.
        isFastBack = getIntent().getBooleanExtra("isFastBack", false);
        isAppConnected = getIntent().getBooleanExtra("is_connected", false);
        isSplashConnected = getIntent().getBooleanExtra("is_splash_connected", false);

        if (isAppConnected) {
            connected();
            startDuration();
        }

        // Runs the terms, update and ads dialog chain unless the screen was recreated for a
        // language change or a fast return.
        startMyCreate();

        if (isFastBack) {
            isFastBack = false;
        }
    }

    /**
     * Armed by the first back press and cleared 2 seconds later. A second press inside that window
     * exits.
     */
    public boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // This is the real exit, so the app-leave hook runs and the timer stops.
            super.onBackPressed();
            AppConfig.leftApp();
            stopDuration();
            return;
        }
        // The first press only shows the exit hint and starts the 2000 ms window.
        AppConfig.hasAction = false;
        doubleBackToExitPressedOnce = true;
        AppConfig.showToast(getApplicationContext(), getString(R.string.back_exit));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Binds the views, hides the ad slots and the overlay, wires the click handlers, and ends with
     * setFlag.
     */
    private void initView() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        parentRoot = findViewById(R.id.parentRoot);
        nativeBox = findViewById(R.id.nativeBox);
        nativeBox.setVisibility(View.GONE);
        bannerBox = findViewById(R.id.bannerBox);
        bannerBox.setVisibility(View.GONE);
        bannerView = findViewById(R.id.bannerView);
        bannerView.setVisibility(View.GONE);
        animationView = findViewById(R.id.animationView);

        imgFlag = findViewById(R.id.imgFlag);

        relCircle = findViewById(R.id.relCircle);
        lblPower = findViewById(R.id.lblPower);
        imgPower = (ImageView) findViewById(R.id.imgPower);

        lblLocation = (TextView) findViewById(R.id.lblLocation);
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblTime = (TextView) findViewById(R.id.lblTime);

        layout = findViewById(R.id.layout);
        layout.setVisibility(View.GONE);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        animLayout = (LottieAnimationView) layout.findViewById(R.id.animLayout);
        lblMessage = (TextView) layout.findViewById(R.id.lblMessage);
        imgClose = (ImageView) layout.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before cancel so that delayed runnables already posted see it.
                isCanceled = true;
                cancel();
            }
        });

        relAction = findViewById(R.id.relAction);
        relAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action();
            }
        });

        // Opens the IP dialog with isFromIP cleared.
        findViewById(R.id.relIp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.isFromIP = false;
                Intent intent = new Intent(MainActivity.this, IpDialog.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.relShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appName = getResources().getString(R.string.app_name);
                // The shared string carries *appName* and *packageName* placeholders, which are
                // replaced with the app label and this package name.
                String shareText = getString(R.string.share).replace("*appName*", appName).replace("*packageName*", getPackageName());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });

        findViewById(R.id.relLang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the change flag before the dialog opens. It becomes "1" only if
                // onBeforeLocaleChanged actually fires.
                AppConfig.putString(AppKeys.isLangChangedNow, "0");
                Intent intent = new Intent(MainActivity.this, LanguageDialog.class);
                startActivity(intent);
            }
        });

        setFlag();
    }

    /**
     * With a code that has no known flag, the first server's country is stored and the method runs
     * again; when that code has no flag either, the us flag is shown.
     */
    private void setFlag() {
        lblLocation = (TextView) findViewById(R.id.lblLocation);
        imgFlag = (ImageView) findViewById(R.id.imgFlag);
        try {
            // A result of 0 means the code has no flag drawable.
            int flagByCode = AppConfig.getFlagByCode(AppConfig.code);
            if (flagByCode != 0) {
                Glide.with(this).load(flagByCode).placeholder(R.drawable.us).into(imgFlag);
                lblLocation.setText(AppConfig.country);
            } else {
                AppConfig.country = "";
                // The fallback is the first server in the list. An empty list throws here and
                // lands in the catch below.
                AppConfig.code = AppConfig.getData(getApplicationContext()).getConfigsApp().get(0).getCountryCode().trim().toLowerCase();
                AppConfig.country = AppConfig.getData(getApplicationContext()).getConfigsApp().get(0).getCountryName();
                AppConfig.putString(AppKeys.flag, AppConfig.code);
                AppConfig.putString(AppKeys.country, AppConfig.country);
                AppConfig.showLog(AppConfig.country);
                if (AppConfig.getFlagByCode(AppConfig.code) != 0) {
                    // Recursion stops on the second pass, because the stored code now has a
                    // non-zero flag.
                    setFlag();
                } else {
                    lblLocation.setText(AppConfig.country);
                    Glide.with(this).load(R.drawable.us).placeholder(R.drawable.us).into(imgFlag);
                }
            }
        } catch (Exception e) {
            // Reached when the data or list read fails. A retry from the first server happens only
            // if the list is non-empty, and otherwise the screen keeps its current flag.
            try {
                AppConfig.country = "";
                // getData is handed the application context, and AppClass.context is set to it
                // before the retry.
                AppClass.context = getApplicationContext();
                imgFlag = (ImageView) findViewById(R.id.imgFlag);
                if (AppConfig.getData(getApplicationContext()).getConfigsApp().size() > 0) {
                    AppConfig.code = AppConfig.getData(getApplicationContext()).getConfigsApp().get(0).getCountryCode().trim().toLowerCase();
                    AppConfig.country = AppConfig.getData(getApplicationContext()).getConfigsApp().get(0).getCountryName();
                    AppConfig.putString(AppKeys.flag, AppConfig.code);
                    AppConfig.putString(AppKeys.country, AppConfig.country);
                    AppConfig.showLog(AppConfig.country);
                    setFlag();
                }
            } catch (Exception ex) {
                // When the fallback also fails, the us flag is shown with whatever country text is
                // stored.
                AppConfig.showLog("setflag error " + ex.getMessage());
                lblLocation.setText(AppConfig.country);
                Glide.with(this).load(R.drawable.us).placeholder(R.drawable.us).into(imgFlag);
            }
        }
    }

    /**
     * Connected opens the disconnect dialog, whose result comes back as code 141. Connecting
     * cancels the attempt. Idle starts the connect chain.
     */
    private void action() {
        if (isConnected) {
            startActivityForResult(new Intent(this, DisconnectDialog.class), 141);
        } else {
            isClicked = true;
            if (isConnecting) {
                cancel();
            } else {
                showBeforeConnect();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The no-random reload runs first, then the full reload after the native ad call.
        AppConfig.reloadDataNoRand(getApplicationContext());
        AppConfig.actName = "main";
        // Resetting the counter gives showNativeBanner a fresh set of three retries on each
        // resume.
        nativeTry = 0;
        SDKUtils.isMainNativeShown = false;
        showNativeBanner();

        hideLayout();
        AppConfig.reloadData(getApplicationContext());
        NGParser.setActivityState(getApplicationContext(), "1");
        AppConfig.putBoolean(AppKeys.wholeState, false);

        // The receiver is registered before checkState, so state broadcasts sent after resume are
        // received.
        register();
        checkState();
        setFlag();

        // Restarts the timer only when already connected. Otherwise this falls through to
        // stopDuration.
        startDuration();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so the receiver exists only while the screen is in the
        // foreground.
        unregister();
        stopDuration();
    }

    @Override
    public void onDestroy() {
        AppConfig.hasAction = false;
        isConnected = false;
        unregister();
        stopDuration();
        AppConfig.leftApp();
        super.onDestroy();
    }

    /**
     * Retries 1 second apart while nativeTry is below 3. Together with the call from onResume,
     * that gives at most four show attempts per resume.
     */
    private void recheckNativeBanner() {
        try {
            if (nativeTry < 3) {
                nativeTry++;
                if (!SDKUtils.isMainNativeShown) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNativeBanner();
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
        }
    }

    private void hideLayout() {
        layout.setVisibility(View.GONE);
    }

    /**
     * Connected takes precedence over connecting, which takes precedence over idle.
     */
    private void checkState() {
        if (isConnected) {
            connected();
        } else if (isConnecting) {
            connecting();
        } else {
            disconnected();
        }
    }

    /**
     * Resets the stored status, the timer flags and every connection visual to idle.
     */
    private void disconnected() {
        NGParser.setIntervalPingState(getApplicationContext(), "0");
        AppConfig.putString(AppKeys.vpnStatus, "0");
        isDurationStarted = false;
        isShowConnected = false;
        isClicked = false;

        // Removes any pending timer tick. isDurationStarted was cleared above, so startDuration
        // can schedule again later.
        handler.removeCallbacks(runnable);

        lblTime.setText("00:00:00");
        lblStatus.setText(getString(R.string.vpn_disconnect));
        relCircle.setBackgroundResource(R.drawable.circle_dc);
        lblPower.setText(getString(R.string.power_start));
        lblTime.setTextColor(getResources().getColor(R.color.dc_color));
        lblStatus.setTextColor(getResources().getColor(R.color.gnt_yellow));
        imgPower.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.dc_color), PorterDuff.Mode.SRC_IN);

        // After a failed attempt the status label reads try-again instead of disconnected.
        if (isTry) {
            lblStatus.setText(getString(R.string.try_again));
        }
    }

    /**
     * Shows the connected state only when a broadcast or the launch extra reported the connection
     * and the user has not canceled. Otherwise it shows disconnected.
     */
    private void connected() {
        isConnecting = false;
        if ((isAppConnected || isConnected) && !isCanceled) {
            AppConfig.showLog("main show state connected");
            AppConfig.isNavigatedToConnected = true;
            AppConfig.putString(AppKeys.vpnStatus, "1");

            NGParser.setUserDC(getApplicationContext(), "0");

            // Skipped during a language recreate, so the report screen and the timestamp are not
            // triggered again.
            if (!AppConfig.isLangChanged()) {
                if (!AppConfig.isShowConnected) {
                    navigateToReport();
                }
                // The timer counts from timeStamp. It is restamped only when the connection came
                // from a tap, so a connection inherited from an earlier screen keeps its earlier
                // start time.
                if (isClicked) {
                    AppConfig.putString(AppKeys.timeStamp, String.valueOf(System.currentTimeMillis()));
                    isClicked = false;
                }
            }

            lblTime.setTextColor(getResources().getColor(R.color.white));
            lblPower.setText(getString(R.string.power_end));
            lblTime.setTextColor(getResources().getColor(R.color.black));
            relCircle.setBackgroundResource(R.drawable.circle_cn);
            imgPower.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green), PorterDuff.Mode.SRC_IN);
            lblStatus.setTextColor(getResources().getColor(R.color.green));
            lblStatus.setText(getString(R.string.vpn_connected));
        } else {
            disconnected();
        }
    }

    /**
     * Sets isClicked so that connected will stamp the start time for this attempt.
     */
    private void connecting() {
        isClicked = true;
        isConnecting = true;
        relCircle.setBackgroundResource(R.drawable.circle_dc);
        lblStatus.setTextColor(getResources().getColor(R.color.gnt_yellow));
        lblStatus.setText(getString(R.string.vpn_connecting));
    }

    private void navigateToReport() {
        hideLayout();
        // AppConfig.isShowConnected guards the opening of the report screen, so it does not open
        // when that flag is already set.
        if (!AppConfig.isShowConnected) {
            startActivity(new Intent(this, ReportActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private void clearAllNotifications() {
        try {
            NGManager.INSTANCE.cancelNotification();
        } catch (Exception e) {
        }
    }

    /**
     * On Android 13 and later, posting notifications needs a runtime grant. The flow goes on to
     * checkVpnProfile only if that grant is given or already held.
     */
    @SuppressLint("NewApi")
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // The request code is random in 150–299, clear of the fixed codes. The same
                // value is matched in onActivityResult and onRequestPermissionsResult.
                notifReq = new Random().nextInt(300 - 150) + 150;
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, notifReq);
            } else {
                checkVpnProfile();
            }
        } else {
            checkVpnProfile();
        }
    }

    /**
     * VpnService.prepare returns an Intent while user consent is still needed, and null once it
     * has been given.
     */
    private void checkVpnProfile() {
        connecting();

        AppConfig.showLog("main checkVpnProfile");
        Intent vpnIntent = VpnService.prepare(AppClass.context);
        if (vpnIntent != null) {
            // After consent, onActivityResult with code 131 calls this method again. prepare then
            // returns null and the else branch runs.
            startActivityForResult(vpnIntent, 131);
        } else {
            AppConfig.putString(AppKeys.VpnPermission, "1");
            connecting();
            isCanceled = false;
            // Waits 1 second, then picks the server. Example with 3 servers: after a failed
            // attempt ending at index 2, isTry moves serverIndex to 3, which is not below 3, so a
            // fresh list is fetched.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A cancel tapped within this second ends the attempt here.
                    if (isCanceled) return;
                    try {
                        if (isTry) {
                            isTry = false;
                            tryCount = 1;
                            // The previous attempt failed, so the walk resumes at the next server
                            // with tryCount reset.
                            serverIndex++;
                            AppConfig.showLog("main try : " + serverIndex);
                            if (serverIndex < AppConfig.getData(getApplicationContext()).getConfigsApp().size() && configCheck <= 5) {
                                startVPN();
                            } else {
                                getConfigs();
                            }
                        } else {
                            // A fresh attempt starts at the current index. When tryCount is above
                            // 1, it starts only if a following server exists.
                            if (tryCount == 1) {
                                startVPN();
                            } else {
                                if (serverIndex + 1 < AppConfig.getData(getApplicationContext()).getConfigsApp().size() && configCheck <= 5)
                                    startVPN();
                                else getConfigs();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);
        }
    }

    /**
     * Request codes: 50 is terms, which leads to the update check. 100 is update, which leads to
     * the ads check. 131 is VPN consent and 141 is the disconnect dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 50) {
            checkUpdate();
        }
        if (requestCode == 100) {
            checkAds();
        }
        // A granted consent goes back through checkVpnProfile, which now proceeds. A refusal
        // returns the screen to idle.
        if (requestCode == 131) {
            if (resultCode == RESULT_OK) {
                AppConfig.putString(AppKeys.VpnPermission, "1");
                connecting();
                checkVpnProfile();
            } else {
                isConnecting = false;
                isConnected = false;
                disconnected();
            }
        }

        // Only local state and the UI are reset here on an OK result.
        if (requestCode == 141) {
            if (resultCode == RESULT_OK) {
                isConnected = false;
                disconnected();
            }
        }

        if (requestCode == notifReq) {
            if (resultCode == RESULT_OK) {
                checkVpnProfile();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (!AppConfig.isNavigatedToConnected && !AppConfig.isBackToMain) {
            if (isConnecting) {
                isConnected = false;
                userLeaved = true;
                stopDuration();
                AppConfig.leftApp();
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!AppConfig.isNavigatedToConnected && !AppConfig.isBackToMain && isConnecting && !isConnected) {
            userLeaved = true;
            cancel();
            stopVPN();
            unregister();
            AppConfig.leftApp();
            clearAllNotifications();
        }
    }

    /**
     * The first open only clears isFirstOpen. After that it returns true when rating is enabled
     * and rateCount has reached 3. Example: a count of 3 returns true and stores 0.
     */
    private boolean needShowRate() {
        if (!AppConfig.getBoolean(AppKeys.isFirstOpen, true)) {
            if (AppConfig.getBoolean(AppKeys.rateStatus, true) && AppConfig.getInt(AppKeys.rateCount, 1) >= 3) {
                AppConfig.putInt(AppKeys.rateCount, 0);
                return true;
            } else {
                return false;
            }
        } else {
            AppConfig.putBoolean(AppKeys.isFirstOpen, false);
            return false;
        }
    }

    private void checkRate() {
        startActivity(new Intent(this, RateDialog.class));
    }

    /**
     * Each call bumps configCheck, which checkVpnProfile compares with 5 before it retries on the
     * same list.
     */
    private void startVPN() {
        AppConfig.showLog("main startVPN");
        isConnecting = true;
        configCheck++;
        isCanceled = false;
        userLeaved = false;
        AppConfig.isWaitingStarted = false;
        SDKUtils.isReportFullShown = false;
        AppConfig.isLayoutShown = false;
        AppConfig.isDisconnect = false;
        clearAllNotifications();

        // A tunnel started from the splash screen is stopped first and its flag cleared.
        if (AppConfig.getBoolean(AppKeys.vpnSplashState, false)) {
            isSplashConnected = false;
            AppConfig.splashDC = true;
            AppConfig.putBoolean(AppKeys.vpnSplashState, false);
            AppConfig.stopV2(getApplicationContext());
        }
        // initServer runs 1 second later, and not at all if cancel ran in between.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled) {
                    initServer();
                }
            }
        }, 1000);
    }

    /**
     * Loads the server at serverIndex and starts it. An index past the end throws, and the catch
     * then fetches a fresh list.
     */
    private void initServer() {
        try {
            AppConfig.showLog("main initServer");
            AppConfig.putString(AppKeys.isLangChangedNow, "0");
            AppConfig.isDisconnect = false;
            AppConfig.isShowConnected = false;
            AppConfig.isAfterConnectShown = false;
            AppConfig.putBoolean(AppKeys.vpnSplashState, false);
            cycleCount = 0;
            String configContent = AppConfig.getData(getApplicationContext()).getConfigsApp().get(serverIndex).getConfigContent().trim();
            // An invalid config ends the attempt through cancel, which also sends serverIndex back
            // to 0.
            if (NGParser.isValidConfig(configContent)) {
                String countryIp = AppConfig.getData(getApplicationContext()).getConfigsApp().get(serverIndex).getCountryIp();
                String countryName = AppConfig.getData(getApplicationContext()).getConfigsApp().get(serverIndex).getCountryName();
                String countryCode = AppConfig.getData(getApplicationContext()).getConfigsApp().get(serverIndex).getCountryCode().trim().toLowerCase();
                // The config, IP, country name and code are stored under several keys before the
                // tunnel starts.
                AppConfig.putString(AppKeys.proto, "v2ray");

                AppConfig.putString(AppKeys.configV2, configContent);
                AppConfig.putString(AppKeys.connectedIp, countryIp);
                AppConfig.putString(AppKeys.privateIp, countryIp);

                AppConfig.putString(AppKeys.prefsConnectedConfig, configContent);
                AppConfig.putString(AppKeys.prefsConnectedCountryName, countryName);
                AppConfig.putString(AppKeys.prefsConnectedCountryCode, countryCode);
                AppConfig.putString(AppKeys.prefsConnectedCountryIp, countryIp);
                AppConfig.putString(AppKeys.privateFlag, countryCode);
                AppConfig.putString(AppKeys.prefsShowCity, countryCode);

                // Notification texts must be set before the tunnel starts, since they follow the
                // current locale.
                checkNotifyLocale(countryName);

                NGParser.setVpnDNN(getApplicationContext());
                NGParser.setSplashState(getApplicationContext(), "0");
                NGParser.initConfig(getApplicationContext(), configContent, "1");
                NGParser.setConfigCountry(getApplicationContext(), countryName);

                startV2ray();
            } else {
                cancel();
            }
        } catch (Exception e) {
            getConfigs();
        }
    }

    /**
     * Sets the app name and the notification texts for the current locale. RTL uses the _fa
     * resources and its own literal strings. Skipped once connected.
     */
    private void checkNotifyLocale(String countryName) {
        if (!isConnected) {
            if (AppConfig.isRtl()) {
                NGConst.APP_NAME = getString(R.string.app_name_fa);
                NGParser.setDisconnectedDesc(getApplicationContext(), getString(R.string.notification_dc_content_fa));
                NGParser.setConnectingDesc(getApplicationContext(), getString(R.string.notify_vpn_connecting_fa));
                NGParser.setConnectedDesc(getApplicationContext(), "وی پی ان متصل شد");
                NGParser.setConnectedToDesc(getApplicationContext(), "به کشور " + countryName + " متصل شد");
            } else {
                NGConst.APP_NAME = getString(R.string.app_name);
                NGParser.setDisconnectedDesc(getApplicationContext(), getString(R.string.notification_dc_content));
                NGParser.setConnectingDesc(getApplicationContext(), getString(R.string.notify_vpn_connecting));
                NGParser.setConnectedDesc(getApplicationContext(), "Vpn Connected");
                NGParser.setConnectedToDesc(getApplicationContext(), "Connected To " + countryName);
            }
        }
    }

    private void startV2ray() {
        AppConfig.showLog("main startV2ray");

        isConnected = false;
        isConnecting = true;
        // The config is read back from the configV2 key that initServer just wrote.
        NGManager.INSTANCE.startV2Ray(AppClass.context, AppConfig.getString(AppKeys.configV2, ""));
        startChecking();
    }

    /**
     * Watchdog that runs 10 seconds after start. Example with 3 servers from index 0: first
     * failure gives tryCount 2 and index 1, second gives 3 and 2, third sees tryCount above 2 and
     * gives up. So one tap tries at most three servers.
     */
    private void startChecking() {
        AppConfig.showLog("main startChecking");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A canceled or abandoned attempt is torn down unless a connection
                            // already arrived.
                            if (isCanceled || userLeaved) {
                                if (!isConnected) cancel();
                                return;
                            }
                            if (isConnecting && !isConnected) {
                                if (tryCount > 2) {
                                    stopVPN();
                                    isTry = true;
                                    isConnecting = false;
                                    disconnected();
                                } else {
                                    if (serverIndex + 1 < AppConfig.getData(getApplicationContext()).getConfigsApp().size()) {
                                        tryCount++;
                                        serverIndex++;
                                        // The current tunnel is stopped, and the next server
                                        // starts 1.5 seconds later.
                                        AppConfig.stopV2(getApplicationContext());
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startVPN();
                                            }
                                        }, 500 + 1000);
                                    } else {
                                        stopVPN();
                                        isTry = true;
                                        isConnecting = false;
                                        disconnected();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            stopVPN();
                            isTry = true;
                            isConnecting = false;
                            disconnected();
                        }
                    }
                });
            }
        }, 10000);
    }

    /**
     * Clears isTry along with the other flags. Callers that want the try-again state set isTry
     * after calling this.
     */
    private void stopVPN() {
        isWaiting = false;
        isConnecting = false;
        isConnected = false;
        isTry = false;
        stopDuration();
        AppConfig.stopV2(getApplicationContext());
        clearAllNotifications();
        AppConfig.putString(AppKeys.vpnStatus, "0");
        AppConfig.putString(AppKeys.v2Status, "0");
        // Refreshes the stored public IP and country after the tunnel stops.
        syncIP();
    }

    private void startDuration() {
        try {
            // The isDurationStarted guard keeps a second runnable from being scheduled once one
            // is. The isDisconnect flag, set by cancel(), blocks the timer after a user cancel.
            if (isConnected && !AppConfig.isDisconnect && !isDurationStarted) {
                lblTime.setTextColor(getResources().getColor(R.color.white));
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                isDurationStarted = true;
                                // Elapsed time is measured from the timeStamp stored in connected.
                                // Example: 3725000 ms gives 1 h 2 min 5 s and shows "01:02:05".
                                // Hours wrap with modulo 24.
                                long elapsedMilliSeconds = System.currentTimeMillis() - Long.parseLong(AppConfig.getString(AppKeys.timeStamp, "0"));
                                int hours = (int) (elapsedMilliSeconds / (1000 * 60 * 60) % 24);
                                int minutes = (int) ((elapsedMilliSeconds / (1000 * 60)) % 60);
                                int seconds = (int) (elapsedMilliSeconds / 1000) % 60;
                                String secStr = String.valueOf(seconds);
                                String minStr = String.valueOf(minutes);
                                String hourStr = String.valueOf(hours);
                                if (secStr.length() == 1) secStr = '0' + secStr;
                                if (minStr.length() == 1) minStr = '0' + minStr;
                                if (hourStr.length() == 1) hourStr = '0' + hourStr;
                                lblTime.setText(hourStr + ':' + minStr + ':' + secStr);
                                // Each tick reschedules itself on the shared handler, so removing
                                // runnable from that handler ends the chain.
                                handler.postDelayed(runnable, 1000);
                                lblTime.setTextColor(getResources().getColor(R.color.white));
                            }
                        });
                    }
                };
                isDurationStarted = true;
                handler.postDelayed(runnable, 1000);
            } else {
                stopDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tick only if one was scheduled and clears the guard so startDuration can run
     * again.
     */
    private void stopDuration() {
        try {
            if (isDurationStarted) {
                isDurationStarted = false;
                handler.removeCallbacks(runnable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A notification grant continues the connect flow, and a denial leaves it where it is.
        if (requestCode == notifReq && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkVpnProfile();
        }

        if (requestCode == 131) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppConfig.putString(AppKeys.VpnPermission, "1");
                connecting();
                checkVpnProfile();
            } else {
                isConnected = false;
                disconnected();
            }
        }
    }

    /**
     * Full reset of the attempt. serverIndex returns to 0 and tryCount to 1, so the next tap
     * starts from the first server. isDisconnect stays true until initVpn or startVPN clears it,
     * which blocks the timer.
     */
    private void cancel() {
        AppConfig.isDisconnect = true;
        isCanceled = true;
        isConnecting = false;
        isConnected = false;
        isShowConnected = false;
        tryCount = 1;
        serverIndex = 0;
        isTry = false;
        try {
            AppConfig.stopV2(getApplicationContext());
        } catch (Exception ignored) {
        }

        stopDuration();
        clearAllNotifications();
        disconnected();
    }

    //****************************** READ MODEL *******************************

    private void reloadModel() {
        if (AppConfig.appModel == null) {
            getConfigs();
        }
    }

    private void getConfigs() {
        AppConfig.showLog("main getConfigs");
        // A failed request or a reply that does not parse ends the attempt with try-again.
        AppConfig.apiInterface.fetchConfigs(AppConfig.currentApi).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    String resp = response.body().string();
                    // The raw reply is cached before parsing.
                    AppConfig.putString(AppKeys.appCache, resp);

                    JSONObject obj = new JSONObject(resp);
                    String realData = ApiConfig.decode(obj.getString("data"));

                    JSONObject objNew = new JSONObject();
                    objNew.put("status", 200);
                    objNew.put("data", new JSONObject(realData));
                    objNew.put("message", "");
                    AppConfig.appModel = new GsonBuilder().create().fromJson(objNew.toString(), AppModel.class);

                    AppConfig.makeRandom();
                    AppConfig.currentResponse = realData;
                    setFlag();

                    // A new list is walked from its first server with the counters cleared.
                    serverIndex = 0;
                    tryCount = 1;
                    configCheck = 0;
                    startVPN();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing body or a parse error takes the same path as a network failure.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isTry = true;
                isConnecting = false;
                disconnected();
            }
        });
    }

    // ****************************** Broadcast Listener *******************************

    private void register() {
        if (!isRegistered) {
            isRegistered = true;
            AppConfig.showLog("main registered");
            xrayListener();
        }
    }

    /**
     * Unregister errors are ignored, and the timer is stopped as well.
     */
    private void unregister() {
        if (isRegistered) {
            isRegistered = false;
            try {
                AppConfig.showLog("main Unregistered");
                unregisterReceiver(bc);
                stopDuration();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers for the service's activity-bound broadcasts, then broadcasts MSG_REGISTER_CLIENT
     * to the service action.
     */
    private void xrayListener() {
        IntentFilter filter = new IntentFilter(NGConst.BROADCAST_ACTION_ACTIVITY);
        bc = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After a cancel, every state code is ignored until a new attempt clears
                // isCanceled.
                if (isCanceled) return;
                int msg = intent.getIntExtra(NGConst.BC_ACTION, 0);
                AppConfig.showLog("main cnn onReceive: " + msg);
                // state codes sent by the V2Ray service; codes not listed are ignored
                switch (msg) {
                    case 31:
                        // The UI switches to connected and the timer starts on the first code 31
                        // only.
                        if (!isConnected && !isCanceled) {
                            isConnected = true;
                            isConnecting = false;
                            connected();
                            startDuration();
                        }
                        break;
                    case 32:
                    case 60:
                        AppConfig.showLog("----");
                        break;
                    case 4:
                    case 12:
                    case 33:
                    case 34:
                    case 41:
                        // Disconnect codes are applied only when no attempt is in progress. During
                        // an attempt, failures are left to the startChecking watchdog.
                        if (!isConnecting) {
                            isConnected = false;
                            isShowConnected = false;
                            disconnected();
                        }
                        break;
                }
            }
        };
        registerReceiver(bc, filter);
        Intent intent = new Intent(NGConst.BROADCAST_ACTION_SERVICE);
        intent.putExtra(NGConst.BC_ACTION, NGConst.MSG_REGISTER_CLIENT);
        sendBroadcast(intent);
    }

    //****************************** Check dialogs *******************************/

    private void checkDialogs() {
        if (AppConfig.getBoolean(AppKeys.needShowTerms, true)) {
            startActivityForResult(new Intent(this, TermsDialog.class), 50);
        } else {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        if (!AppConfig.isLangChanged()) {
            try {
                // The server's update number is compared with the app's versionCode. The dialog
                // shows once per activity and never while connected. An error here skips the ads
                // step.
                if (AppConfig.getData(getApplicationContext()).getUpdate() > AppConfig.versionCode) {
                    if (!isUpdateShown && !isConnected && !isAppConnected) {
                        isUpdateShown = true;
                        startActivityForResult(new Intent(this, UpdateDialog.class), 100);
                    }
                } else {
                    checkAds();
                }
            } catch (Exception ignored) {
            }

        }
    }

    private void checkAds() {
        if (!AppConfig.isLangChanged()) {
            // The ads dialog shows at most once per activity, only when the server enables it and
            // no connection is present or inherited.
            if (AppConfig.getData(getApplicationContext()).getAds().isStatus() && !isConnected) {
                if (!isAppConnected) {
                    if (!isAdsShown) {
                        isAdsShown = true;
                        startActivityForResult(new Intent(this, AdsDialog.class), 70);
                    }
                }
            }
        }
    }

    private void startMyCreate() {
        if (!AppConfig.isLangChanged()) {
            // Registers this activity in AppConfig, except during a language recreate.
            AppConfig.activity = this;
            if (!AppConfig.isFastBack()) {
                if (!AppConfig.isLangChanged()) {
                    checkDialogs();
                }
            }
        }
    }

    /**
     * A due rate dialog takes the place of connecting, and the next tap goes on. Otherwise the
     * connection starts with the permission check.
     */
    private void initVpn() {
        AppConfig.reloadData(getApplicationContext());
        AppConfig.isShowConnected = false;
        AppConfig.isNavigatedToConnected = false;
        if (!needShowRate() && !isRateShown) {
            AppConfig.isDisconnect = false;
            isConnecting = true;
            checkNotificationPermission();
        } else {
            checkRate();
        }
    }

    private void syncIP() {
        // Fetches the IP info URL and stores its "query" and "countryCode" fields. Failures leave
        // the stored values as they are.
        AppConfig.apiInterface.fetchUrl(ApiConfig.getUrl(ApiConfig.Urls.ip)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String resp = response.body().string();
                    JSONObject obj = new JSONObject(resp);
                    AppConfig.putString(AppKeys.privateIp, obj.optString("query"));
                    AppConfig.putString(AppKeys.privateFlag, obj.optString("countryCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // donothing
            }
        });
    }


    /**
     * A loaded native ad is preferred, then a loaded banner. With neither, a banner load is
     * requested and a retry scheduled.
     */
    private void showNativeBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!SDKUtils.isMainNativeShown) {
                        if (SDKUtils.isNativeLoaded_appodeal) {
                            SDKUtils.loadNative(nativeBox);
                            SDKUtils.isMainNativeShown = true;
                        } else {
                            if (SDKUtils.isBannerLoaded_appodeal) {
                                bannerBox.setVisibility(View.VISIBLE);
                                bannerView.setVisibility(View.VISIBLE);
                                Appodeal.setBannerViewId(R.id.bannerView);
                                Appodeal.show(MainActivity.this, Appodeal.BANNER_VIEW, "Banner");
                                SDKUtils.isMainNativeShown = true;
                            } else {
                                SDKUtils.dtBanner(getApplicationContext());
                            }
                        }
                    }
                    if (!SDKUtils.isMainNativeShown) {
                        recheckNativeBanner();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The priority from the data decides which loaded interstitial is tried first. When one is
     * taken, this tap does not connect, and since isBeforeConnectShown is now set, the next tap
     * goes to the update check and initVpn. A priority that matches neither case does nothing.
     */
    private void showBeforeConnect() {
        if (!AppConfig.isBeforeConnectShown) {
            switch (AppConfig.getData(getApplicationContext()).getPriority()) {
                case "dt":
                    if (SDKUtils.isBcLoaded_dt) {
                        AppConfig.isBeforeConnectShown = true;
                    } else {
                        if (SDKUtils.isBcLoaded_appodeal) {
                            AppConfig.isBeforeConnectShown = true;
                            Appodeal.show(this, Appodeal.INTERSTITIAL, "Full_Bc");
                        } else {
                            AppConfig.reloadData(getApplicationContext());
                            reloadModel();
                            // A needed update opens the update dialog, whose result leads to
                            // checkAds rather than to connecting.
                            if (AppConfig.needUpdate(getApplicationContext())) {
                                isUpdateShown = true;
                                startActivityForResult(new Intent(this, UpdateDialog.class), 100);
                            } else {
                                initVpn();
                            }
                        }
                    }
                    break;
                case "appodeal":
                    if (SDKUtils.isBcLoaded_appodeal) {
                        AppConfig.isBeforeConnectShown = true;
                        Appodeal.show(this, Appodeal.INTERSTITIAL, "Full_Bc");
                    } else {
                        if (SDKUtils.isBcLoaded_dt) {
                            AppConfig.isBeforeConnectShown = true;
                        } else {
                            AppConfig.reloadData(getApplicationContext());
                            reloadModel();
                            if (AppConfig.needUpdate(getApplicationContext())) {
                                isUpdateShown = true;
                                startActivityForResult(new Intent(this, UpdateDialog.class), 100);
                            } else {
                                initVpn();
                            }
                        }
                    }
                    break;
            }
        } else {
            AppConfig.reloadData(getApplicationContext());
            if (AppConfig.needUpdate(getApplicationContext())) {
                isUpdateShown = true;
                startActivityForResult(new Intent(this, UpdateDialog.class), 100);
            } else {
                initVpn();
            }
        }
    }


}
