/*
 * Tests that DispatchRunnable, built from four arguments whose types select its behaviour, hands
 * each argument to the right target when run() is called directly on the test thread. Each test
 * builds plain collaborators under Robolectric, runs one or more DispatchRunnables and then reads
 * fields or recorded calls on those collaborators. Several checks read static fields, namely
 * PredictionStore.predictions, PredictionEventLogger.loggedEvents and InMobiSdk's fields. Those
 * values stay set after a test, so an assertion of an exact list assumes nothing was logged
 * earlier in the same run.
 */
package com.amazon.aps.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.inmobi.media.e6_2;
import com.inmobi.media.m6_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter;
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener;
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.my.tracker.personalize.PersonalizeApiClient;
import com.my.tracker.personalize.PersonalizeRequest;
import com.my.tracker.recsys.OfferRequest;
import com.yandex.mobile.ads.impl.zs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import appcontext.AppContextHolder;
import events.EventPayload;
import events.EventRequest;
import imageloading.ImageRequestCallback;
import kotlin.jvm.internal.Ref;
import logging.ScreenshotLogger;
import org.bidon.applovin.b_2;
import org.bidon.applovin.impl.a_2;
import org.bidon.applovin.impl.c_2;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import prediction.PredictionEventLogger;
import prediction.PredictionStore;
import scheduling.EventScheduler;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * Robolectric's application, which the tests use as the Context for views and SDK objects.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void predictedEventIsSavedAndLoggedUnlessOther() throws Exception {
        // Done before any dispatch, so every run that reaches AppContextHolder finds the
        // application already set.
        AppContextHolder.initialize(app);
        // The same button JSON is used for p1 and p2, so their different predictions can only come
        // from the logger and the text passed in.
        JSONObject button = new JSONObject().put("classname", "android.widget.Button").put("text", "Continue");
        // "checkout" comes only from the logger's screen name.
        new DispatchRunnable(button, "Continue", new PredictionEventLogger("CheckoutActivity"), "p1").run();
        // With a MainActivity logger the result is "other", which is stored under p2 but never
        // added to loggedEvents.
        new DispatchRunnable(button, "Help", new PredictionEventLogger("MainActivity"), "p2").run();
        // An empty JSON object gives no prediction at all, so nothing is stored under p3.
        new DispatchRunnable(new JSONObject(), "Buy", new PredictionEventLogger("Shop"), "p3").run();

        assertEquals("purchase", PredictionStore.predictions.get("p1"));
        assertEquals("other", PredictionStore.predictions.get("p2"));
        assertFalse(PredictionStore.predictions.containsKey("p3"));
        // The list must hold exactly one entry: p1's "purchase" is logged, p2's "other" is not,
        // and p3 produced nothing.
        assertEquals(Collections.singletonList("purchase"), PredictionEventLogger.loggedEvents);
    }

    @Test
    public void registeredBackendSchedulesDecoratedEvent() {
        // Runnable::run executes scheduled work at once on the calling thread, so its results are
        // in place when run() returns.
        EventScheduler scheduler = new EventScheduler(Runnable::run);
        EventPayload decorated = new EventPayload();
        // The decorator ignores its input and always returns the same payload, so an identity
        // check can show which payload was stored.
        scheduler.backendRegistry.put("backend-a", event -> decorated);
        EventRequest request = new EventRequest("backend-a");
        List<Exception> results = new ArrayList<>();
        // results::add is the completion callback, and a null entry means the dispatch succeeded.
        new DispatchRunnable(scheduler, request, results::add, new EventPayload()).run();

        // The scheduler stores the decorator's output keyed by the request, not the payload passed
        // to the constructor.
        assertSame(decorated, scheduler.stored.get(request));
        // The callback must be called exactly once, with null.
        assertEquals(Collections.singletonList(null), results);
    }

    @Test
    public void unregisteredBackendIsReportedAndNothingRuns() {
        List<Runnable> executed = new ArrayList<>();
        // This executor only records what it is given, so an empty list proves nothing was
        // submitted to it.
        EventScheduler scheduler = new EventScheduler(executed::add);
        List<Exception> results = new ArrayList<>();
        new DispatchRunnable(scheduler, new EventRequest("missing"), results::add, new EventPayload()).run();

        assertTrue(executed.isEmpty());
        assertTrue(results.get(0) instanceof IllegalArgumentException);
        // The error names the unknown backend in single quotes.
        assertTrue(results.get(0).getMessage().contains("'missing'"));
    }

    @Test
    public void screenshotDrawsViewOntoCanvas() {
        List<Canvas> drawnOn = new ArrayList<>();
        // Overriding onDraw records which canvas the view was drawn onto.
        View view = new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn.add(canvas);
            }
        };
        Canvas canvas = new Canvas();
        // With a count of one, a single countDown is enough to bring the latch to zero.
        CountDownLatch latch = new CountDownLatch(1);
        new DispatchRunnable(view, canvas, new ScreenshotLogger(), latch).run();

        assertEquals(Collections.singletonList(canvas), drawnOn);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void failedDrawIsLoggedAsErrorAndLatchStillCounted() {
        // Throwing from draw makes the drawing step fail.
        View view = new View(app) {
            @Override
            public void draw(Canvas canvas) {
                throw new IllegalStateException("no surface");
            }
        };
        CountDownLatch latch = new CountDownLatch(1);
        new DispatchRunnable(view, new Canvas(), new ScreenshotLogger(), latch).run();

        // The latch still reaches zero after a failed draw, so a thread waiting on it is released
        // either way.
        assertEquals(0, latch.getCount());
        // The first entry under the ScreenshotLogger tag is expected at error level and to mention
        // "view.draw".
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ScreenshotLogger").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.contains("view.draw"));
    }

    @Test
    public void nativeAdKeepsDataAndTellsListener() {
        LevelPlayNativeAd ad = new LevelPlayNativeAd();
        List<Object> loaded = new ArrayList<>();
        // The lambda assigned to ad.c records its two arguments in the order it receives them.
        ad.c = (nativeAd, info) -> loaded.addAll(Arrays.asList(nativeAd, info));
        AdapterNativeAdData data = new AdapterNativeAdData();
        AdapterNativeAdViewBinder binder = new AdapterNativeAdViewBinder();
        AdInfo info = new AdInfo();
        new DispatchRunnable(ad, data, binder, info).run();

        assertSame(data, ad.e);
        assertSame(binder, ad.f);
        // The lambda must get the ad itself first, then the AdInfo.
        assertEquals(Arrays.asList(ad, info), loaded);
    }

    @Test
    public void bannerViewIsBuiltStoredAndLoadedWithListeners() {
        AppLovinSdk sdk = new AppLovinSdk();
        // The adapter is given the SDK instance that the created view is expected to carry.
        a_2 adapter = new a_2(sdk);
        AppLovinAdSize size = new AppLovinAdSize();
        c_2 requestListener = new c_2();
        // The ad unit id given to b_2 must reach the created view, and the view is stored in
        // adapter.d.
        new DispatchRunnable(adapter, size, new b_2(app, "unit-1"), requestListener).run();

        AppLovinAdView view = adapter.d;
        assertSame(sdk, view.sdk);
        assertSame(size, view.size);
        assertEquals("unit-1", view.adUnitId);
        // The view is created with the application context.
        assertSame(app.getApplicationContext(), view.getContext());
        // The single value of adapter.g serves as both the click listener and the display
        // listener.
        assertSame(adapter.g.getValue(), view.clickListener);
        assertSame(adapter.g.getValue(), view.displayListener);
        assertSame(requestListener, view.loadListener);
        // A non-null ad on the request listener shows that the load ran through it.
        assertNotNull(requestListener.ad);
    }

    // Kind 2's swapped slots are covered by the prediction test above.
    @Test
    public void swappedSlotKindsReachTargetsInOrder() {
        // Each block passes a different combination of four argument types, and every argument
        // must end up in its own field on the target.
        m6_2 loader = new m6_2();
        e6_2 loaderListener = new e6_2();
        new DispatchRunnable(loader, app, "key", loaderListener).run();
        assertSame(app, loader.context);
        assertEquals("key", loader.key);
        assertSame(loaderListener, loader.listener);

        SdkInitializationListener initListener = new SdkInitializationListener() {};
        JSONObject json = new JSONObject();
        // These values land in InMobiSdk's static fields, which keep them after this test.
        new DispatchRunnable(app, initListener, "account", json).run();
        assertSame(initListener, InMobiSdk.listener);
        assertEquals("account", InMobiSdk.accountId);
        assertSame(json, InMobiSdk.consent);

        IronSourceNativeAdAdapter nativeAdapter = new IronSourceNativeAdAdapter();
        NativeAdSmashListener smashListener = new NativeAdSmashListener() {};
        new DispatchRunnable(nativeAdapter, json, smashListener, "server").run();
        assertSame(json, nativeAdapter.config);
        assertSame(smashListener, nativeAdapter.listener);
        assertEquals("server", nativeAdapter.serverData);

        PersonalizeApiClient client = new PersonalizeApiClient();
        PersonalizeApiClient.OnCompleteListener completeListener = new PersonalizeApiClient.OnCompleteListener() {};
        PersonalizeRequest personalizeRequest = new PersonalizeRequest();
        new DispatchRunnable(client, completeListener, personalizeRequest, "body").run();
        assertSame(completeListener, client.listener);
        assertSame(personalizeRequest, client.request);
        assertEquals("body", client.text);

        OfferRequest.OnCompleteListener offerListener = new OfferRequest.OnCompleteListener() {};
        OfferRequest offerRequest = new OfferRequest();
        List<String> offers = Collections.singletonList("offer");
        new DispatchRunnable(offerListener, offerRequest, offers, "offers").run();
        assertSame(offerListener, offerRequest.listener);
        assertSame(offers, offerRequest.offers);
        assertEquals("offers", offerRequest.text);

        zs images = new zs();
        Ref.ObjectRef<Future<?>> futureRef = new Ref.ObjectRef<>();
        ImageView imageView = new ImageView(app);
        // The same futureRef and zs object are reused for both image runs, and only the type of
        // the fourth argument differs.
        new DispatchRunnable(futureRef, images, "https://localhost/a.png", imageView).run();
        assertSame(futureRef, images.futureRef);
        assertEquals("https://localhost/a.png", images.url);
        assertSame(imageView, images.imageView);

        ImageRequestCallback callback = new ImageRequestCallback() {};
        // An ImageRequestCallback selects a different behaviour from an ImageView, and the second
        // run overwrites the url left by the first.
        new DispatchRunnable(futureRef, images, "https://localhost/b.png", callback).run();
        assertEquals("https://localhost/b.png", images.url);
        assertSame(callback, images.callback);
    }
}
