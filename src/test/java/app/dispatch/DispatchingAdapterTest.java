/*
 * Checks DispatchingAdapter, which takes one target per instance through its many constructors and
 * is then called through the method matching that target. The tests cover content insertion into a
 * View, an HTTP transport backend, cursor grouping, event-store jobs, seek-time conversion,
 * assorted SDK callbacks, and the review answer for ReportActivity and RateDialog. Robolectric
 * supplies the Android classes on the JVM. The HTTP tests start a JDK HttpServer on a free local
 * port, record what arrives in seen, and rely on the @After hook to stop it.
 */
package app.dispatch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import cct.CctTransportBackend;
import cct.CctTransportBackend.HttpRequest;
import cct.CctTransportBackend.HttpResponse;
import com.adjust.sdk.AdjustAttribution;
import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.amazon.aps.ads.listeners.ApsInitializationListener;
import com.amazon.aps.ads.util.ApsMraidHandler;
import com.amazon.aps.shared.util.ApsResult;
import com.amazon.device.ads.AdRegistration;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.e.p_2;
import com.applovin.exoplayer2.i.c_2;
import com.applovin.exoplayer2.i.d_2;
import com.applovin.exoplayer2.i.k_2;
import com.applovin.exoplayer2.m.m_2;
import com.appodeal.ads.services.adjust.AdjustService;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appsflyer.internal.AFa1cSDK;
import com.appsflyer.internal.AFe1kSDK;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.ProgressiveDownloader;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.f_2;
import com.sun.net.httpserver.HttpServer;
import com.zennedor.org.acts.ReportActivity;
import com.zennedor.org.cfg.AppConfig;
import com.zennedor.org.cfg.AppKeys;
import com.zennedor.org.dlg.RateDialog;
import feedback.FeedbackEvent;
import inputmethod.ContentInfoHolder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import jsonencoder.JsonDataEncoder;
import kotlin.jvm.functions.Function1;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import persistence.*;
import scheduling.DefaultScheduler;
import scheduling.WorkInitializer;

@RunWith(RobolectricTestRunner.class)
public class DispatchingAdapterTest {
    /**
     * The extras key under which the adapter is expected to pass the original InputContentInfo on
     * to the view's listener.
     */
    private static final String INFO_KEY = "androidx.core.view.extra.INPUT_CONTENT_INFO";
    private static final Uri CONTENT = Uri.parse("content://media/img");
    private static final Uri LINK = Uri.parse("https://localhost/link");
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server's handler thread writes it while the test thread reads it
     * after the request returns.
     */
    private final Map<String, String> seen = Collections.synchronizedMap(new HashMap<>());
    private HttpServer server;

    @After
    public void stop() {
        // Null for tests that never start a server; stop(0) shuts down without waiting for open
        // exchanges.
        if (server != null) server.stop(0);
    }

    private static InputContentInfo info() {
        return new InputContentInfo(CONTENT, new ClipDescription("img", new String[] {"image/png"}), LINK);
    }

    @Test
    public void onReceiveContentHandsClipToView() {
        View view = new View(ctx);
        ContentInfo[] got = new ContentInfo[1];
        // Array cells, so the lambda can read and write them. leave switches the listener between
        // consuming the payload and returning it untouched.
        boolean[] leave = {false};
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, p) -> {
            got[0] = p;
            // Returning null tells the view the payload was consumed; returning it means nothing
            // was used.
            return leave[0] ? p : null;
        });
        InputContentInfo info = info();
        ContentInfoHolder holder = new ContentInfoHolder(new ContentInfoHolder.Impl(info));
        Bundle opts = new Bundle();
        opts.putString("k", "v");
        DispatchingAdapter adapter = new DispatchingAdapter(view);

        assertTrue(adapter.onReceiveContent(holder, 1, opts));
        assertEquals(1, got[0].getClip().getItemCount());
        assertEquals(CONTENT, got[0].getClip().getItemAt(0).getUri());
        assertEquals(LINK, got[0].getLinkUri());
        assertEquals("v", got[0].getExtras().getString("k"));
        // The same InputContentInfo object must arrive in the payload's extras, next to the
        // caller's own k entry.
        assertSame(info, got[0].getExtras().getParcelable(INFO_KEY, InputContentInfo.class));
        // The caller's options bundle itself must not gain that key.
        assertFalse(opts.containsKey(INFO_KEY));
        leave[0] = true;
        // Handing the payload back counts as not consumed, so the same holder now gives false.
        assertFalse(adapter.onReceiveContent(holder, 1, opts));
    }

    @Test
    public void onReceiveContentFailsWhenPermissionThrows() {
        View view = new View(ctx);
        boolean[] called = {false};
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, p) -> {
            called[0] = true;
            return null;
        });
        ContentInfoHolder holder = new ContentInfoHolder(new ContentInfoHolder.Impl(info()) {
            @Override
            public void requestPermission() {
                throw new SecurityException("denied");
            }
        });
        // A thrown SecurityException must become false and the listener must never run, so the
        // permission step has to come before dispatch.
        assertFalse(new DispatchingAdapter(view).onReceiveContent(holder, 1, null));
        assertFalse(called[0]);
    }

    /**
     * Starts a server with one /log path on a port the system picks (0). It records the request's
     * method, five headers and gunzipped body into seen, then answers with the given status, an
     * optional Location header and an optional gzipped body. Returns the URL to post to.
     */
    private String serve(int code, String location, String gzippedBody) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/log", ex -> {
            seen.put("method", ex.getRequestMethod());
            for (String h : new String[] {"User-Agent", "Content-Encoding", "Content-Type", "Accept-Encoding", "X-Goog-Api-Key"}) {
                seen.put(h, ex.getRequestHeaders().getFirst(h));
            }
            // The request body must arrive gzipped; a plain body would make GZIPInputStream throw
            // inside the handler.
            seen.put("body", new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), UTF_8));
            byte[] body = gzippedBody == null ? null : gzip(gzippedBody);
            if (location != null) ex.getResponseHeaders().set("Location", location);
            if (body != null) ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // A length of -1 tells HttpExchange that no body follows; otherwise the exact
            // compressed length is declared.
            ex.sendResponseHeaders(code, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/log";
    }

    private static byte[] gzip(String s) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer, so the bytes are taken only after the try
        // block.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(s.getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Posts a payload holding one event list through CctTransportBackend, reached via the
     * adapter's apply, and returns the parsed HttpResponse.
     */
    private static HttpResponse send(String url, String apiKey) throws IOException {
        CctTransportBackend backend = new CctTransportBackend(new JsonDataEncoder(), 5000);
        HttpRequest request = new HttpRequest(new URL(url), Map.of("events", List.of("e1")), apiKey);
        return (HttpResponse) new DispatchingAdapter(backend).apply(request);
    }

    @Test
    public void cctPostsGzippedJsonAndReadsWait() throws IOException {
        // The server sends the wait as the string "250" beside an extra skip field; the backend is
        // expected to read it as 250.
        HttpResponse r = send(serve(200, null, "{\"skip\":[1],\"nextRequestWaitMillis\":\"250\"}"), "key1");
        assertEquals(200, r.code);
        assertEquals(250, r.nextRequestMillis);
        assertNull(r.redirectUrl);
        assertEquals("POST", seen.get("method"));
        assertEquals("datatransport/3.1.9 android/", seen.get("User-Agent"));
        assertEquals("gzip", seen.get("Content-Encoding"));
        assertEquals("application/json", seen.get("Content-Type"));
        assertEquals("gzip", seen.get("Accept-Encoding"));
        assertEquals("key1", seen.get("X-Goog-Api-Key"));
        // After the server gunzips it, the body must be the events map encoded as JSON.
        assertEquals("{\"events\":[\"e1\"]}", seen.get("body"));
    }

    @Test
    public void cctRedirectGivesLocation() throws IOException {
        HttpResponse r = send(serve(302, "http://localhost/next", null), null);
        assertEquals(302, r.code);
        assertEquals("http://localhost/next", r.redirectUrl.toString());
        // Without a body there is no wait value, so it stays 0. A null key means the header is
        // left out entirely.
        assertEquals(0, r.nextRequestMillis);
        assertNull(seen.get("X-Goog-Api-Key"));
    }

    @Test
    public void cctRefusedConnectionGives500() throws IOException {
        int port;
        // Binding to port 0 and closing at once leaves a port with no listener, so the later
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // A refused connection is expected to come back as code 500 rather than as an exception.
        assertEquals(500, send("http://localhost:" + port + "/log", null).code);
    }

    @Test
    public void applyGroupsMetadataRowsByKey() {
        Map<Long, Set<SqliteEventStore.MetadataEntry>> byKey = new HashMap<>();
        try (MatrixCursor c = new MatrixCursor(new String[] {"id", "k", "v"})) {
            c.addRow(new Object[] {7L, "a", "b"});
            c.addRow(new Object[] {7L, "c", "d"});
            c.addRow(new Object[] {8L, "e", "f"});
            assertNull(new DispatchingAdapter((Map<?, ?>) byKey).apply(c));
        }
        assertEquals(2, byKey.get(7L).size());
        SqliteEventStore.MetadataEntry e = byKey.get(8L).iterator().next();
        assertEquals("e", e.key);
        assertEquals("f", e.value);
    }

    private static void event(SQLiteDatabase db, String backend, long timestampMs) {
        ContentValues v = new ContentValues();
        v.put("backend_name", backend);
        v.put("timestamp_ms", timestampMs);
        db.insert("events", null, v);
    }

    @Test
    public void executeRunsStoreWork() {
        SchemaManager schema = new SchemaManager(ctx, null);
        // The store and the raw database share one schema, so rows inserted through db are the
        // ones the store sees.
        SqliteEventStore store = new SqliteEventStore(schema, 60_000);
        SQLiteDatabase db = schema.getWritableDatabase();
        long now = System.currentTimeMillis();
        // Three events, one stamped 0 and two stamped now, make the data for which the EventStore
        // step below must return 1.
        event(db, "a", 0);
        event(db, "a", now);
        event(db, "b", now);
        ContentValues m = new ContentValues();
        m.put("log_source", "src");
        m.put("count", 3);
        db.insert("dropped_events", null, m);

        assertEquals(1, new DispatchingAdapter((EventStore) store).execute());
        // The MetricsStore step returns the dropped counts per log source, with the count as a
        // Long, 3L.
        assertEquals(Map.of("src", 3L), new DispatchingAdapter((MetricsStore) store).execute());
        assertNull(new DispatchingAdapter(new DefaultScheduler(store)).execute());
        // No metrics remain after the scheduler step, so this check depends on the MetricsStore
        // read running first.
        assertTrue(store.loadMetrics().isEmpty());
        List<String> scheduled = new ArrayList<>();
        // The callback records each backend name with the second value it gets. One call per
        // backend, each with 1, is expected.
        new DispatchingAdapter(new WorkInitializer(store, (r, n) -> scheduled.add(r.getBackendName() + n))).execute();
        // Sorted, so the check does not depend on the order in which backends are visited.
        Collections.sort(scheduled);
        assertEquals(List.of("a1", "b1"), scheduled);
    }

    @Test
    public void timeUsToTargetTime() {
        // The expected 88_200 equals 44_100 × 2_000_000 ÷ 1_000_000: the constructor value times
        // the time in seconds.
        assertEquals(88_200L, new DispatchingAdapter(new FlacStreamMetadata(44_100)).timeUsToTargetTime(2_000_000L));
        // A lambda as p_2, so the adapter must call through to it: 10 ÷ 2 gives 5.
        p_2 extractor = t -> t / 2;
        assertEquals(5L, new DispatchingAdapter(extractor).timeUsToTargetTime(10L));
    }

    @Test
    public void handOnCallbacksReachTheirTargets() {
        AdjustService adjust = new AdjustService();
        new DispatchingAdapter(adjust).onAttributionChanged(null);
        // A null attribution must not count the latch down, so it stays at 1.
        assertEquals(1, adjust.a_6.latch.getCount());
        AdjustAttribution attribution = new AdjustAttribution();
        new DispatchingAdapter(adjust).onAttributionChanged(attribution);
        assertSame(attribution, adjust.attribution);
        // A real attribution is stored and releases the latch.
        assertEquals(0, adjust.a_6.latch.getCount());

        ApsInterstitialActivity activity = new ApsInterstitialActivity();
        new DispatchingAdapter(activity).useCustomButtonUpdated();
        assertEquals(1, activity.customButtonUpdates);
        ApsMraidHandler mraid = new ApsMraidHandler();
        new DispatchingAdapter(mraid).useCustomButtonUpdated();
        assertEquals(1, mraid.customButtonUpdates);

        Supplier<String> task = () -> "done";
        // The cast picks the Object overload; run must return the Supplier's value.
        assertEquals("done", new DispatchingAdapter((Object) task).run());

        List<Object> calls = new ArrayList<>();
        ApsResult result = new ApsResult();
        ApsInitializationListener init = calls::add;
        new DispatchingAdapter(init).onExecutionCompleted(result, new AdRegistration());
        Function1<Object, Object> fn = v -> calls.add(v);
        new DispatchingAdapter(fn).onSuccess("payload");
        UnifiedRewardedCallback rewarded = () -> calls.add("finished");
        new DispatchingAdapter(rewarded).onUserEarnedReward(new RewardItem());
        // One list gathers three callback shapes, and the order shows each reached its target
        // once, in call order.
        assertEquals(List.of(result, "payload", "finished"), calls);

        DrmSessionManager drm = new DrmSessionManager();
        // get is expected to return the wrapped manager for any MediaItem.
        assertSame(drm, new DispatchingAdapter(drm).get(new MediaItem()));

        k_2 buffer = new k_2();
        c_2 c = new c_2();
        new DispatchingAdapter(c).releaseOutputBuffer(buffer);
        // c_2 and d_2 are separate targets, and each is expected to receive the same buffer
        // object.
        assertSame(buffer, c.releasedBuffer);
        d_2 d = new d_2();
        new DispatchingAdapter(d).releaseOutputBuffer(buffer);
        assertSame(buffer, d.releasedBuffer);

        DownloadManager downloads = new DownloadManager();
        new DispatchingAdapter(downloads).onRequirementsStateChanged(new RequirementsWatcher(), 4);
        assertEquals(4, downloads.notMetRequirements);

        AFa1cSDK af = new AFa1cSDK();
        AFe1kSDK config = new AFe1kSDK();
        new DispatchingAdapter(af).onRemoteConfigUpdateFinished(config);
        assertSame(config, af.remoteConfigResult);

        l_2 factory = new l_2();
        // The created object must keep the very factory instance that was wrapped.
        assertSame(factory, new DispatchingAdapter(factory).createProgressiveMediaExtractor().extractorsFactory);

        m_2 helper = new m_2();
        Display display = ctx.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        new DispatchingAdapter(helper).onDefaultDisplayChanged(display);
        assertSame(display, helper.display);

        ProgressiveDownloader downloader = new ProgressiveDownloader();
        new DispatchingAdapter(downloader).onProgress(100, 40, 10);
        // The three progress values must be stored in argument order.
        assertArrayEquals(new long[] {100, 40, 10},
                new long[] {downloader.requestLength, downloader.bytesCached, downloader.newBytesCached});
    }

    @Test
    public void onFeedbackHandsTheReviewTaskToTheScreens() throws Exception {
        // Cleared so reloadDataNoRand parses the cache written next instead of keeping a model
        // from another test. The file's content becomes the data object, the wrapped form that
        // needs no decoding.
        AppConfig.appModel = null;
        AppConfig.putString(AppKeys.appCache, "{\"data\":" + new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), UTF_8) + "}");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ReviewInfo info = new ReviewInfo();
        new DispatchingAdapter(report).onFeedback(new FeedbackEvent(info, null));
        new DispatchingAdapter(report).onFeedback(new FeedbackEvent(null, new Exception("no review")));
        // The success event stored the ReviewInfo, and the failure event after it must not clear
        // it.
        assertSame(info, report.reviewInfo);

        RateDialog rate = Robolectric.buildActivity(RateDialog.class).setup().get();
        // Set directly, because the rate button that normally creates the manager is never clicked
        // here.
        rate.manager = new com.google.android.play.core.review.c_2(new f_2(ctx));
        new DispatchingAdapter(rate).onFeedback(new FeedbackEvent(info, null));
        assertSame(info, rate.reviewInfo);
        RateDialog failed = Robolectric.buildActivity(RateDialog.class).setup().get();
        new DispatchingAdapter(failed).onFeedback(new FeedbackEvent(null, new Exception("no review")));
        // A failed request finishes the dialog and starts the store intent. Both listing forms end
        // with the package id, so the check holds whichever one resolved.
        assertTrue(failed.isFinishing());
        assertTrue(Shadows.shadowOf(failed).getNextStartedActivity().getDataString().endsWith("id=com.badovpn.app"));
    }
}
