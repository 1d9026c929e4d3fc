/*
 * Checks the launch path from SplashActivity to MainActivity. It covers fetching the IP and config
 * and what is stored from them, the retry offered when the network or the endpoints fail, and the
 * root dialog. It also covers the splash tunnel for country IR, notification launch actions, the
 * fast return from cache and the cut-off for ads that never answer. Each test starts from a host
 * serving the stub config for DE. It either lets host.main() open the app or launches
 * SplashActivity with the package's launcher intent.
 */
package com.zennedor.org.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.badovpn.app.R;
import com.v2rayng.NGConst;
import com.zennedor.org.AppHost;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.dlg.RootDialog;
import com.zennedor.org.utl.SDKUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
     * The intent a launcher tap sends, which tests extend with notification extras.
     */
    private Intent launcher() {
        return host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
    }

    /**
     * Counts the activities in host.activities() that are instances of cls, subclasses included.
     */
    private int started(Class<? extends Activity> cls) {
        int count = 0;
        for (Activity activity : host.activities()) if (cls.isInstance(activity)) count++;
        return count;
    }

    @Test
    public void launchFetchesConfigAndOpensMainOnce() {
        MainActivity main = host.main();
        assertNotNull(main);
        // The extra 3 s would reveal a second main screen opened by a late callback.
        host.run(3000);
        assertEquals(1, started(MainActivity.class));
        // Zero splash activities means the splash is gone once main is up.
        assertEquals(0, started(SplashActivity.class));
        // The stub IP lookup stores the IP, and the flag is the country code DE passed to serve.
        assertEquals("127.0.0.1", AppConfig.getString(AppKeys.privateIp, ""));
        assertEquals("DE", AppConfig.getString(AppKeys.privateFlag, ""));
        // Dropping the cached model makes getData build it again, so the count checks more than
        // what is in memory; the stub lists three servers.
        AppConfig.appModel = null;
        assertEquals(3, AppConfig.getData(host.app).getConfigsApp().size());
        // The ad key comes from the stub config.
        assertEquals("local-appodeal-key", AppConfig.AppKey);
        assertTrue(SDKUtils.isBcLoaded_appodeal && SDKUtils.isNativeLoaded_appodeal);
        // Each flag is read with the opposite default, so a missing extra fails the assertion just
        // as a true one does.
        assertFalse(main.getIntent().getBooleanExtra("is_connected", true));
        assertFalse(main.getIntent().getBooleanExtra("is_splash_connected", true));
        assertFalse(main.getIntent().getBooleanExtra("isFastBack", true));
        String location = ((TextView) main.findViewById(R.id.lblLocation)).getText().toString();
        assertTrue(location, List.of("Germany", "France", "Canada").contains(location));
        assertEquals("Disconnected", ((TextView) main.findViewById(R.id.lblStatus)).getText().toString());
    }

    @Test
    public void withoutNetworkOffersRetryThatRestartsOnceBack() {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network makes the splash see no connection; the old NetworkInfo is kept to
        // restore it.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        host.run(3000);
        assertEquals(View.VISIBLE, splash.relTry.getVisibility());
        // Nothing was fetched, so no IP was stored.
        assertEquals("", AppConfig.getString(AppKeys.privateIp, ""));
        shadowOf(manager).setActiveNetworkInfo(network);
        host.tap(R.id.relTry);
        // With the network back, the retry reaches main within 20 s.
        assertTrue(host.runUntil(() -> host.find(MainActivity.class) != null, 20000));
    }

    @Test
    public void failingConfigEndpointsShowRetryAfterEightSeconds() throws Exception {
        // Serving a missing file makes the config endpoints fail.
        host.serve("DE", new File("missing.json"));
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        int receivers = 0;
        // Counts receivers for the activity broadcast whose class is SplashActivity or nested in
        // it, since anonymous and inner classes carry its name as a prefix; exactly one must be
        // registered.
        for (Object receiver : shadowOf(host.app).getReceiversForIntent(new Intent(NGConst.BROADCAST_ACTION_ACTIVITY))) {
            if (receiver.getClass().getName().startsWith(SplashActivity.class.getName())) receivers++;
        }
        assertEquals(1, receivers);
        // The retry is still hidden at 8 s and shown by 11 s.
        host.run(8000);
        assertEquals(View.GONE, splash.relTry.getVisibility());
        host.run(3000);
        assertEquals(View.VISIBLE, splash.relTry.getVisibility());
        assertNull(host.find(MainActivity.class));
        // A retry that fails again offers the retry again.
        host.tap(R.id.relTry);
        // 12 s covers a second full wait, after which the retry shows again and main has not
        // opened.
        host.run(12000);
        assertEquals(View.VISIBLE, splash.relTry.getVisibility());
        assertNull(host.find(MainActivity.class));
    }

    @Test
    public void failedIpLookupStillFetchesTheConfig() throws Exception {
        // An empty country makes the IP lookup fail; main still opens, and no flag is stored.
        host.serve("", new File("stubs/server/config.json"));
        assertNotNull(host.main());
        assertEquals("", AppConfig.getString(AppKeys.privateFlag, ""));
    }

    @Test
    public void rootedDeviceShowsRootDialogAndClosingEndsTheApp() {
        // test-keys build tags mark the device as rooted for the splash.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        assertTrue(host.top() instanceof RootDialog);
        host.tap(R.id.btnClose);
        assertTrue(splash.isFinishing());
        // Closing the root dialog finishes the splash and leaves no screen.
        assertNull(host.top());
    }

    @Test
    public void iranWithSplashOnTunnelsThenAdsThenStopsTunnel() throws Exception {
        host.serve("IR", new File("stubs/server/config.json"));
        List<Integer> states = new ArrayList<>();
        // Records every action code sent on the activity broadcast, in order, so the splash tunnel
        // can be traced.
        host.app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(NGConst.BC_ACTION, 0));
            }
        }, new android.content.IntentFilter(NGConst.BROADCAST_ACTION_ACTIVITY), Context.RECEIVER_NOT_EXPORTED);
        MainActivity main = host.main();
        assertTrue(main.getIntent().getBooleanExtra("is_splash_connected", false));
        // The stored splash config is the server whose URI fragment is Netherlands.
        assertTrue(AppConfig.getString(AppKeys.configV2Splash, "").endsWith("#Netherlands"));
        // Action code 60 must have been sent during the splash, and the ad was loaded meanwhile.
        assertTrue(states.contains(60));
        assertTrue(SDKUtils.isBcLoaded_appodeal);
        // After splashDcTime milliseconds the last code broadcast must be 41.
        host.run(AppConfig.splashDcTime);
        assertEquals(41, (int) states.get(states.size() - 1));
    }

    @Test
    public void iranWithSplashOffOpensMainWithoutAds() throws Exception {
        // With splash off for IR, main opens without the splash tunnel and no ad request is made.
        host.serve("IR", AppHost.config("splash", "false"));
        MainActivity main = host.main();
        assertNotNull(main);
        assertFalse(main.getIntent().getBooleanExtra("is_splash_connected", true));
        assertFalse(AppConfig.isAdRequested);
    }

    @Test
    public void notificationActionsOpenAppWebOrStore() {
        Intent web = launcher().putExtra("action", "open_web").putExtra("data", "https://example.com/news");
        // An open_web extra finishes the splash and hands the data URL to another app.
        SplashActivity splash = host.launch(SplashActivity.class, web);
        assertTrue(splash.isFinishing());
        assertEquals("https://example.com/news", host.external.get(0).getDataString());

        Intent market = launcher().putExtra("action", "open_market").putExtra("data", "com.other.app");
        // open_market builds a store link from the package name in data; it is the second external
        // intent, so the index follows the order of the launches.
        splash = host.launch(SplashActivity.class, market);
        assertTrue(splash.isFinishing());
        assertEquals("market://details?id=com.other.app", host.external.get(1).getDataString());

        Intent app = launcher().putExtra("action", "open_app").putExtra("data", "x");
        // open_app, whatever its data, goes on to main as a normal launch does.
        host.launch(SplashActivity.class, app);
        assertTrue(host.runUntil(() -> host.find(MainActivity.class) != null, 20000));
    }

    @Test
    public void fastReturnOpensMainAtOnceFromCache() {
        host.home();
        // Two backs in a row leave the app, as the double-back rule on main requires.
        host.back();
        host.back();
        assertNull(host.top());
        // Clearing the model shows that the fast path restores it from cache.
        AppConfig.appModel = null;
        SplashActivity splash = host.launch(SplashActivity.class, launcher());
        // No progressBar view is found on the splash, so its loading screen was skipped.
        assertNull(splash.findViewById(R.id.progressBar));
        MainActivity main = host.find(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("isFastBack", false));
        assertNotNull(AppConfig.appModel);
    }

    @Test
    public void adsThatNeverAnswerAreCutAtTwentyTwoSeconds() throws Exception {
        // Priority none is served so that no ad answers; main must not open by 18 s and must open
        // by 26 s, so the cut-off lies between the two.
        host.serve("DE", AppHost.config("priority", "\"none\""));
        host.launch(SplashActivity.class, launcher());
        host.run(18000);
        assertNull(host.find(MainActivity.class));
        assertTrue(host.runUntil(() -> host.find(MainActivity.class) != null, 8000));
    }
}
