/*
 * Drives the main screen through AppHost against the stub config server and checks the visible
 * result of each user step. Every test starts from a host serving stubs/server/config.json for DE.
 * A test that needs other server values serves again with AppHost.config changes before opening
 * the app. Taps go through host.tap with view ids, time passes through host.run and host.runUntil,
 * and intents sent to other apps are read from host.external. Saved settings are set and checked
 * through AppConfig with AppKeys.
 */
package com.zennedor.org.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.badovpn.app.R;
import com.v2rayng.NGConst;
import com.zennedor.org.AppHost;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.dlg.AdsDialog;
import com.zennedor.org.dlg.DisconnectDialog;
import com.zennedor.org.dlg.RateDialog;
import com.zennedor.org.dlg.TermsDialog;
import com.zennedor.org.dlg.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced inside nativeAdIsBoundOtherwiseBannerShows, so tearDown closes whichever host is
     * current at the end.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.serve("DE", new File("stubs/server/config.json"));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Reads a label on the current top activity; a missing id or a view that is not a TextView
     * throws and fails the test.
     */
    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String lastExternal() {
        // Data string of the most recent intent handed to another app; throws when none was
        // recorded.
        return host.external.get(host.external.size() - 1).getDataString();
    }

    @Test
    public void firstOpenRunsTermsThenUpdateThenAds() throws Exception {
        // Serving again with an update value changes the config before launch, so the update
        // dialog follows the terms dialog.
        host.serve("DE", AppHost.config("update", "18"));
        host.main();
        assertTrue(host.top() instanceof TermsDialog);
        host.tap(R.id.btnAccept);
        // With a default of true, the assertion passes only when the flag was actually stored as
        // false.
        assertFalse(AppConfig.getBoolean(AppKeys.needShowTerms, true));
        assertTrue(host.top() instanceof UpdateDialog);
        host.tap(R.id.btnUpdate);
        // The update button opens the store page of the app's own package.
        assertTrue(lastExternal().endsWith("details?id=com.badovpn.app"));
        assertTrue(host.top() instanceof AdsDialog);
        assertEquals("Bado VPN Pro", text(R.id.lblTitle));
        host.tap(R.id.btnOpen);
        assertEquals("https://example.com/pro", lastExternal());
        // After the three dialogs the flow ends on the main screen.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void connectShowsAdThenAsksPermissionsThenConnects() {
        MainActivity main = host.home();
        // The first tap only shows the before-connect ad, so the status is still Disconnected
        // afterwards.
        host.tap(R.id.relAction);
        assertTrue(AppConfig.isBeforeConnectShown);
        assertEquals("Disconnected", text(R.id.lblStatus));
        // A non-null prepare result means VPN consent is still needed, so the next tap hands this
        // intent out instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent("vpn.CONSENT"));
        host.tap(R.id.relAction);
        // The notification permission is requested on the same tap.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Intent consent = host.external.get(host.external.size() - 1);
        assertEquals("vpn.CONSENT", consent.getAction());
        // Cleared before the consent result arrives, so any prepare call made afterwards reports
        // consent as already given.
        ShadowVpnService.setPrepareResult(null);
        // Feeding the consent back as RESULT_OK continues the connect, and the report screen must
        // follow within 20 s of host time.
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 20000));
        assertEquals("Connected", ((TextView) main.findViewById(R.id.lblStatus)).getText().toString());
        assertTrue(main.isConnected);
    }

    @Test
    public void failedServersMoveOnThenTryAgainThenRefetch() throws Exception {
        // Three identical servers on localhost port 1, which the test expects to fail one after
        // another so that the app moves to the next index.
        String closed = "{\"countryName\":\"Closed\",\"countryCode\":\"DE\",\"countryIp\":\"localhost\",\"configContent\":\"vless://id@localhost:1#Closed\"}";
        host.serve("DE", AppHost.config("configsApp", "[" + closed + "," + closed + "," + closed + "]"));
        // Turns off the rate dialog so that the second tap starts connecting.
        AppConfig.putBoolean(AppKeys.rateStatus, false);
        MainActivity main = host.home();
        host.tap(R.id.relAction);
        host.tap(R.id.relAction);
        // Trace of the timings: index 0 at 3 s, index 1 by 14 s, index 2 by 40 s. The status then
        // reads Try again, with every server spent.
        host.run(3000);
        assertEquals(0, main.serverIndex);
        host.run(11000);
        assertEquals(1, main.serverIndex);
        host.run(26000);
        assertEquals(2, main.serverIndex);
        assertEquals("Try again", text(R.id.lblStatus));
        // The refetch fails: the attempt ends, and the next tap refetches again.
        host.serve("DE", new File("missing.json"));
        host.tap(R.id.relAction);
        host.run(3000);
        assertEquals("Try again", text(R.id.lblStatus));
        // The status stays Try again and isConnecting drops to false, so the screen is not left in
        // a connecting state.
        assertFalse(main.isConnecting);
        host.serve("DE", new File("stubs/server/config.json"));
        host.tap(R.id.relAction);
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 20000));
        // The new config starts over at the first server.
        assertEquals(0, main.serverIndex);
    }

    @Test
    public void cancelWhileConnectingIgnoresALateConnect() {
        AppConfig.putBoolean(AppKeys.rateStatus, false);
        MainActivity main = host.home();
        // Two taps, as in the connect test: the first shows the ad, the second starts connecting.
        host.tap(R.id.relAction);
        host.tap(R.id.relAction);
        host.run(1500);
        assertEquals("Connecting…", text(R.id.lblStatus));
        host.tap(R.id.imgClose);
        // Sends action code 31 on the activity broadcast after the cancel; the assertions below
        // expect it to leave the status Disconnected and open no report.
        host.app.sendBroadcast(new Intent(NGConst.BROADCAST_ACTION_ACTIVITY).putExtra(NGConst.BC_ACTION, 31));
        host.run(12000);
        assertEquals("Disconnected", text(R.id.lblStatus));
        assertFalse(main.isConnected);
        assertNull(host.find(ReportActivity.class));
        // A cancel within the second before the start.
        host.tap(R.id.relAction);
        host.tap(R.id.relAction);
        host.run(12000);
        assertNull(host.find(ReportActivity.class));
        assertEquals("Disconnected", text(R.id.lblStatus));
    }

    @Test
    public void serverWithoutFlagShowsTheUsFlag() throws Exception {
        // Country code XX has no flag drawable of its own.
        host.serve("DE", AppHost.config("configsApp", "[{\"countryName\":\"Nowhere\",\"countryCode\":\"XX\","
                + "\"countryIp\":\"localhost\",\"configContent\":\"vless://id@localhost:8390#Nowhere\"}]"));
        MainActivity main = host.main();
        assertEquals("Nowhere", main.lblLocation.getText().toString());
        // The fallback flag is the us drawable, checked by the resource id the drawable was
        // created from.
        assertEquals(R.drawable.us, shadowOf(main.imgFlag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void disconnectDialogConfirmStopsAndCancelKeeps() {
        host.home();
        // host.connect() ends on the report screen, and back returns to main while the status
        // stays Connected.
        host.connect();
        host.back();
        // While connected, a tap asks first through DisconnectDialog instead of stopping right
        // away.
        host.tap(R.id.relAction);
        assertTrue(host.top() instanceof DisconnectDialog);
        host.tap(R.id.btnCancel);
        assertEquals("Connected", text(R.id.lblStatus));
        host.tap(R.id.relAction);
        host.tap(R.id.btnDisconnect);
        // One second lets the stop finish; afterwards no notification may remain.
        host.run(1000);
        assertEquals("Disconnected", text(R.id.lblStatus));
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void rateDialogFromThirdLaunchReviewsThenStopsAsking() {
        // With first open marked done and rateStatus at its default, the second tap shows the rate
        // dialog instead of connecting.
        AppConfig.putBoolean(AppKeys.isFirstOpen, false);
        host.home();
        host.tap(R.id.relAction);
        host.tap(R.id.relAction);
        RateDialog rate = (RateDialog) host.top();
        host.tap(R.id.btnRate);
        // Half a second lets the in-app review request return reviewInfo, and the dialog closes.
        host.run(500);
        assertNotNull(rate.reviewInfo);
        assertTrue(rate.isFinishing());
        // Rating clears rateStatus, so the next tap connects without asking again.
        assertFalse(AppConfig.getBoolean(AppKeys.rateStatus, true));
        host.tap(R.id.relAction);
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 20000));
    }

    @Test
    public void shareOpensChooserWithAppNameAndPackage() {
        host.home();
        host.tap(R.id.relShare);
        // The recorded intent is a chooser, which wraps the actual send intent in EXTRA_INTENT.
        Intent send = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the failure message, so a mismatch prints what was shared.
        assertTrue(text, text.contains("Bado VPN") && text.contains("id=com.badovpn.app"));
    }

    @Test
    public void persianRebuildsMainRightToLeftWithoutDialogsOrReport() {
        host.home();
        host.connect();
        // Changing the language while connected checks that the rebuild keeps the connection and
        // opens no dialog or report.
        host.back();
        host.tap(R.id.relLang);
        host.tap(R.id.btnPersian);
        // The language change recreates the activity, so the top is read again instead of reusing
        // an earlier reference.
        host.run(1000);
        MainActivity main = (MainActivity) host.top();
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.findViewById(R.id.parentRoot).getLayoutDirection());
        assertEquals("Connected", text(R.id.lblStatus));
        host.tap(R.id.relLang);
        host.tap(R.id.btnEnglish);
        host.run(1000);
        assertEquals(View.LAYOUT_DIRECTION_LTR, host.top().findViewById(R.id.parentRoot).getLayoutDirection());
    }

    @Test
    public void ipDialogShowsStoredIpAndItsFlag() {
        host.home();
        host.tap(R.id.relIp);
        // The IP and the flag come from what the launch stored, the same privateIp and privateFlag
        // values that SplashActivityTest checks.
        assertEquals("127.0.0.1", text(R.id.lblIp));
        ImageView flag = host.top().findViewById(R.id.imgFlag);
        assertEquals(R.drawable.de, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nativeAdIsBoundOtherwiseBannerShows() throws Exception {
        // With the default config the native ad is bound and the banner stays hidden.
        MainActivity main = host.main();
        assertEquals(View.VISIBLE, main.nativeBox.getVisibility());
        assertEquals("Sponsored", ((TextView) main.findViewById(R.id.nativeTitle)).getText().toString());
        assertEquals(View.GONE, main.bannerView.getVisibility());

        // A second launch with native ads turned off needs a new host, and the old one is closed
        // first.
        host.close();
        host = new AppHost();
        host.serve("DE", AppHost.config("appodeal.native", "false"));
        main = host.main();
        assertEquals(View.GONE, main.nativeBox.getVisibility());
        assertEquals(View.VISIBLE, main.bannerView.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = host.home();
        // The first back only shows the toast.
        host.back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.5 s passes the two-second window, so the next back only starts a new window and keeps
        // the activity.
        host.run(2500);
        host.back();
        assertFalse(main.isFinishing());
        // This back falls within the window and finishes main.
        host.back();
        assertTrue(main.isFinishing());
    }
}
