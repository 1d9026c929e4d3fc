/*
 * Checks the report screen that follows a connect: the connected country and flag, the
 * elapsed-time label, the timed ad layout, the rewarded dialog, the like buttons and the way back
 * to main. Each test connects through connect(), which builds a new host for the given config
 * changes. It skips the terms and rate dialogs and returns the report activity from
 * host.connect(). since() moves the label's time by rewriting the stored connection time stamp,
 * while host.run advances the screen's own timers.
 */
package com.zennedor.org.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.badovpn.app.R;
import com.zennedor.org.AppHost;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.utl.SDKUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Created with the test instance so that tearDown always has a host to close; connect()
     * replaces it.
     */
    private AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    /** A fresh launch against a config with the given changes, connected. */
    private ReportActivity connect(String... config) throws Exception {
        // Stops the previous host's connection before that host is closed, so each call starts
        // disconnected.
        AppConfig.stopV2(host.app);
        host.close();
        host = new AppHost();
        // The arguments go on to AppHost.config as key and value, for example
        // connect("appodeal.native", "false").
        host.serve("DE", AppHost.config(config));
        // Terms marked done and rating turned off keep both dialogs out of the way of the connect.
        AppConfig.putBoolean(AppKeys.needShowTerms, false);
        AppConfig.putBoolean(AppKeys.rateStatus, false);
        host.main();
        // Closes the screen shown over main with its btnClose before connecting.
        host.tap(R.id.btnClose);
        return host.connect();
    }

    private void since(long millis) {
        // Stores now minus millis, as text, as the connection time stamp; for example
        // since(3723000) places the connection 1 h 2 min 3 s in the past.
        AppConfig.putString(AppKeys.timeStamp, String.valueOf(System.currentTimeMillis() - millis));
    }

    private String time(ReportActivity report) {
        return report.lblTime.getText().toString();
    }

    @Test
    public void showsCountryAndCountsTimeOnlyWhileVisible() throws Exception {
        ReportActivity report = connect();
        String country = AppConfig.getString(AppKeys.prefsConnectedCountryName, "");
        // The connected server is one of the three stub countries; which one is not fixed, so any
        // of them passes.
        assertTrue(country, country.matches("Germany|France|Canada"));
        assertEquals(country, report.lblLocation.getText().toString());
        int flag = AppConfig.getFlagByCode(AppConfig.getString(AppKeys.prefsConnectedCountryCode, ""));
        // The flag is compared by resource id with AppConfig's mapping of the stored country code.
        assertEquals(flag, shadowOf(report.imgFlag.getDrawable()).getCreatedFromResId());
        // The label shows the wall-clock time since the connection's time stamp.
        since(3723000);
        host.run(1500);
        // 1 h 2 min 3 s, plus the 1.5 s run and the label's refresh, allows 01:02:03 to 01:02:05.
        assertTrue(time(report), time(report).matches("01:02:0[3-5]"));
        // While paused the label must not update, even though the time stamp jumps to two hours.
        host.controller(report).pause();
        String paused = time(report);
        since(7200000);
        host.run(3000);
        assertEquals(paused, time(report));
        host.controller(report).resume();
        host.run(1500);
        // After resume the label catches up to the new time stamp: 02:00:0 followed by a few
        // seconds.
        assertTrue(time(report), time(report).startsWith("02:00:0"));
    }

    @Test
    public void afterConnectAdShowsFromSixthTickElseLayoutHidesAtTwelfth() throws Exception {
        ReportActivity report = connect();
        // With ads on, the layout is still up at 4.5 s and gone by 7 s, with the progress bar at
        // 48 and the full ad marked as shown.
        host.run(4500);
        assertEquals(View.VISIBLE, report.layout.getVisibility());
        host.run(2500);
        assertEquals(View.GONE, report.layout.getVisibility());
        assertEquals(48, report.progressBar.getProgress());
        assertTrue(SDKUtils.isReportFullShown);
        // Opened again with the ad shown once already: the layout still hides.
        report = host.launch(ReportActivity.class, new Intent(host.app, ReportActivity.class));
        host.run(7000);
        assertEquals(View.GONE, report.layout.getVisibility());

        // With the ad turned off the layout waits longer. It is still up at 10.5 s and gone by 14
        // s, with the bar full at 100 and no ad marked as shown.
        report = connect("appodeal.ac", "false");
        host.run(10500);
        assertEquals(View.VISIBLE, report.layout.getVisibility());
        host.run(3500);
        assertEquals(View.GONE, report.layout.getVisibility());
        assertEquals(100, report.progressBar.getProgress());
        assertFalse(SDKUtils.isReportFullShown);
    }

    @Test
    public void rewardedShowsFromFifthTickElseDialogClosesAfterFifteenth() throws Exception {
        ReportActivity report = connect();
        host.tap(R.id.relBtnReward);
        // With a rewarded video loaded, the dialog is up at 3.5 s and gone by 6 s once the video
        // showed.
        host.run(3500);
        assertEquals(View.VISIBLE, report.dialogReward.getVisibility());
        assertTrue(report.isRewardedLoaded);
        host.run(2500);
        assertEquals(View.GONE, report.dialogReward.getVisibility());
        assertTrue(report.isRewardedShow);
        // A second tap waits again and shows a second video.
        host.tap(R.id.relBtnReward);
        host.run(3500);
        assertEquals(View.VISIBLE, report.dialogReward.getVisibility());
        host.run(2500);
        assertEquals(View.GONE, report.dialogReward.getVisibility());
        // After the second show no rewarded video remains loaded.
        assertFalse(Appodeal.isLoaded(Appodeal.REWARDED_VIDEO));

        report = connect("appodeal.rewarded", "false");
        host.tap(R.id.relBtnReward);
        // With rewarded ads off, the dialog stays up through 13.5 s and closes by 16 s without a
        // show.
        host.run(13500);
        assertEquals(View.VISIBLE, report.dialogReward.getVisibility());
        host.run(2500);
        assertEquals(View.GONE, report.dialogReward.getVisibility());
        assertFalse(report.isRewardedShow);
        // A later tap opens the dialog again, so the button stays usable after a failed wait.
        host.tap(R.id.relBtnReward);
        host.run(3500);
        assertEquals(View.VISIBLE, report.dialogReward.getVisibility());
    }

    @Test
    public void likesStartInAppReviewThenOpenTheStore() throws Exception {
        connect();
        // Four likes start the in-app review, which marks isGoogleRated within half a second; five
        // likes open the store page of the app's own package instead.
        host.tap(R.id.animLike4);
        host.run(500);
        assertTrue(AppConfig.getBoolean(AppKeys.isGoogleRated, false));
        host.tap(R.id.animLike5);
        assertEquals("market://details?id=com.badovpn.app", host.external.get(host.external.size() - 1).getDataString());
    }

    @Test
    public void nativeAdIsBoundElseBannerShows() throws Exception {
        ReportActivity report = connect();
        assertEquals(View.VISIBLE, report.relAds.getVisibility());
        assertEquals("Sponsored", ((TextView) report.nativeBox.findViewById(R.id.nativeTitle)).getText().toString());

        // connect() rebuilds the host, so native ads are off from the start of this launch.
        report = connect("appodeal.native", "false");
        assertEquals(View.VISIBLE, report.bannerView.getVisibility());
        assertEquals(View.GONE, report.nativeBox.getVisibility());
    }

    @Test
    public void backReturnsToMainStillConnected() throws Exception {
        connect();
        // The back button returns to main and sets isBackToMain, and the status must stay
        // Connected.
        host.tap(R.id.imgBack);
        assertTrue(AppConfig.isBackToMain);
        MainActivity main = (MainActivity) host.top();
        assertEquals("Connected", ((TextView) main.findViewById(R.id.lblStatus)).getText().toString());
        // Main counts from the same stored time stamp: 5 s before, plus the 1.5 s run, gives
        // 00:00:05 to 00:00:07.
        since(5000);
        host.run(1500);
        assertTrue(main.lblTime.getText().toString().matches("00:00:0[5-7]"));
    }
}
