/*
 * Tests SentryEnrichment, whose constructors take four arguments whose types select different
 * behaviour. Depending on those types it enriches an m0_2 in a(event, hint), maps SQLite query
 * rows, shows a native ad as a banner, or routes values to an activity or a click handler. The
 * enrichment tests set fields on a shared ApplicationData before each call and read the resulting
 * tags and maps back. The banner tests record every callback in one ordered list, so both the
 * order and the number of calls are checked.
 */
package com.applovin.impl.mediation.debugger.ui.reporting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.applovin.impl.mediation.debugger.data.adunits.DebuggerAdUnit;
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerNetwork;
import com.applovin.impl.mediation.debugger.ui.items.DebuggerItem;
import com.applovin.impl.mediation.debugger.ui.items.DebuggerScreen;
import com.applovin.impl.sdk.SdkInstance;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.appodeal.ads.adapters.admobnative.banner.NativeBannerLoader;
import com.appodeal.ads.modules.common.internal.data.ApplicationData;
import com.appodeal.ads.modules.common.internal.data.DeviceData;
import com.appodeal.ads.modules.common.internal.data.UserPersonalData;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import crashreport.Hint;
import io.sentry.m0_2;
import io.sentry.protocol.Device;
import io.sentry.protocol.ExceptionList;
import io.sentry.protocol.b0_2;
import results.CursorResult;
import storage.CursorMapper;

@RunWith(RobolectricTestRunner.class)
public class SentryEnrichmentTest {
    /**
     * JUnit creates a new test-class instance for each test, so appData starts fresh in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApplicationData appData = new ApplicationData();

    /**
     * Builds a new SentryEnrichment on each call, with fresh user and device data but the test's
     * app and appData.
     */
    private m0_2 enrich(m0_2 event, Hint hint) {
        return new SentryEnrichment(app, appData, new UserPersonalData(), new DeviceData()).a(event, hint);
    }

    @Test
    public void crashEventIsEnriched() {
        appData.sdkVersion = "3.4";
        // With this last-resumed activity, the test expects the network tag to be "admob".
        appData.lastResumedActivityName = "com.google.android.gms.ads.AdActivity";
        m0_2 event = new m0_2();
        event.d.device = new Device();
        // 2L << 30 is 2 × 2^30, which is expected back as ram_size_gb "2".
        event.d.device.o = 2L << 30;
        // 3L << 29 is 1.5 × 2^30, which is expected back as ram_free_gb "1.5".
        event.d.device.p = 3L << 29;
        ExceptionList.Frame frame = new ExceptionList.Frame();
        // A frame with this value makes crash_contains_appodeal "true".
        frame.k = "com.appodeal.ads";
        ExceptionList.Entry entry = new ExceptionList.Entry();
        entry.e = "java.lang.IllegalStateException";
        entry.g = new ExceptionList.StackTrace();
        entry.g.c = List.of(frame);
        event.v = new ExceptionList();
        event.v.values.add(entry);
        // Map.of is immutable, so it is copied into a HashMap that the enrichment can change. The
        // old "appodeal" entry is expected to be replaced by a map holding the SDK version.
        event.q = new HashMap<>(Map.of("appodeal", "old"));

        // a returns the event it was given, changed in place.
        assertSame(event, enrich(event, new Hint()));
        assertEquals("com.badovpn.app", event.k.e);
        assertEquals("Android", event.tags.get("os"));
        assertEquals("3.4", event.tags.get("release"));
        assertEquals("admob", event.tags.get("network"));
        assertEquals("true", event.tags.get("crash_contains_appodeal"));
        assertEquals("2", event.tags.get("ram_size_gb"));
        assertEquals("1.5", event.tags.get("ram_free_gb"));
        assertEquals("3.4", ((Map<?, ?>) event.q.get("appodeal")).get("sdk"));
        // Exactly one entry of type "proguard" is expected.
        assertEquals(1, event.p.d.size());
        assertEquals("proguard", event.p.d.get(0).type);
    }

    @Test
    public void networkFallsBackToThrowableThenUserApp() {
        // This activity name points to no network, so the network tag has to come from the hint's
        // throwable.
        appData.lastResumedActivityName = "com.badovpn.app.MainActivity";
        Exception crash = new Exception();
        // The top frame is app code and the second is an AppLovin class, and "applovin" is
        // expected, so frames below the first are examined.
        crash.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.badovpn.app.Main", "run", null, 1),
                new StackTraceElement("com.applovin.sdk.Loader", "load", null, 2)});
        Hint hint = new Hint();
        hint.data = new Hint.Data(new b0_2(crash));
        assertEquals("applovin", enrich(new m0_2(), hint).tags.get("network"));

        // With no throwable and the same activity, the network falls back to "UserApp", and with
        // no frames crash_contains_appodeal is "false".
        m0_2 plain = enrich(new m0_2(), new Hint());
        assertEquals("UserApp", plain.tags.get("network"));
        assertEquals("false", plain.tags.get("crash_contains_appodeal"));
    }

    @Test
    public void queryRowsAreMapped() {
        // A null path creates an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (id INTEGER, body TEXT)");
        for (int i = 1; i <= 2; i++) {
            ContentValues values = new ContentValues();
            values.put("id", i);
            values.put("body", "e" + i);
            db.insert("events", null, values);
        }
        // The map goes from output key to column name, and ORDER BY fixes the row order that the
        // list comparison depends on.
        CursorResult result = new SentryEnrichment(new CursorMapper(), "SELECT id, body FROM events ORDER BY id",
                Map.of("key", "id", "payload", "body"), new CursorResult.Builder()).apply(db);
        // The INTEGER column comes back as a Long, so the expected keys are 1L and 2L.
        assertEquals(List.of(Map.of("key", 1L, "payload", "e1"), Map.of("key", 2L, "payload", "e2")), result.rows);
    }

    /**
     * Records each callback call in a single list, so loads, revenue and failures can be checked
     * in their order.
     */
    private static class Recorder implements UnifiedBannerCallback {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onAdLoaded(View view, int width, int height) {
            calls.add(List.of(view, width, height));
        }

        @Override
        public void onAdLoadFailed(LoadingError error) {
            calls.add(error);
        }

        @Override
        public void onAdRevenueReceived(String responseInfo, long valueMicros) {
            // Revenue is recorded as "responseInfo:valueMicros", for example "resp-1:1500".
            calls.add(responseInfo + ":" + valueMicros);
        }
    }

    @Test
    public void nativeAdIsShownAsBanner() {
        NativeBannerLoader loader = new NativeBannerLoader();
        Recorder callback = new Recorder();
        SentryEnrichment listener = new SentryEnrichment(loader, app, new UnifiedBannerParams(), callback);
        NativeAd ad = new NativeAd("resp-1");
        listener.onNativeAdLoaded(ad);
        NativeAdView view = loader.adView;
        assertSame(ad, loader.nativeAd);
        assertSame(ad, view.getNativeAd());
        // Firing the paid listener that onNativeAdLoaded set on the ad must report the ad's
        // response id with the value.
        ad.getOnPaidEventListener().onPaidEvent(1500);

        // A wider screen qualifier changes the size reported on the next load from -1 by 50 to 728
        // by 90.
        RuntimeEnvironment.setQualifiers("w800dp");
        listener.onNativeAdLoaded(ad);
        // The third entry reads loader.adView after the second load, so that load may replace the
        // view.
        assertEquals(List.of(List.of(view, -1, 50), "resp-1:1500", List.of(loader.adView, 728, 90)), callback.calls);
    }

    @Test
    public void failedBindingReportsLoadFailure() {
        NativeBannerLoader loader = new NativeBannerLoader();
        Recorder callback = new Recorder();
        // Making the listener setter throw forces binding to fail inside onNativeAdLoaded.
        NativeAd ad = new NativeAd("resp-1") {
            @Override
            public void setOnPaidEventListener(OnPaidEventListener listener) {
                throw new IllegalStateException("ad destroyed");
            }
        };
        new SentryEnrichment(loader, app, new UnifiedBannerParams(), callback).onNativeAdLoaded(ad);
        assertSame(ad, loader.nativeAd);
        // The exception is reported as exactly one InternalError load failure, and onAdLoaded is
        // never called.
        assertEquals(List.of(LoadingError.InternalError), callback.calls);
    }

    @Test
    public void detailAndClickGetTheirValues() {
        DebuggerScreen screen = new DebuggerScreen();
        DebuggerAdUnit adUnit = new DebuggerAdUnit();
        DebuggerNetwork network = new DebuggerNetwork();
        SdkInstance sdk = new SdkInstance();
        MaxDebuggerAdUnitDetailActivity activity = new MaxDebuggerAdUnitDetailActivity();
        // The activity must receive the constructor's ad unit, network and SDK, while the screen
        // is not among the values checked on it.
        new SentryEnrichment(screen, adUnit, network, sdk).onActivityCreated(activity);
        assertArrayEquals(new Object[] {adUnit, network, sdk}, new Object[] {activity.adUnit, activity.network, activity.sdk});

        ReportActions actions = new ReportActions();
        List<Object> routed = new ArrayList<>();
        // The item's handler records its five arguments in order.
        DebuggerItem item = new DebuggerItem((a, s, u, n, sc) -> routed.addAll(List.of(a, s, u, n, sc)));
        new SentryEnrichment(actions, sdk, adUnit, network).onClick(item, screen);
        // The constructor's values come first in their given order, and the screen passed to
        // onClick comes last.
        assertEquals(List.of(actions, sdk, adUnit, network, screen), routed);
    }
}
