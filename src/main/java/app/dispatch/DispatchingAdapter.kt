/*
 * Wraps one target object and implements many unrelated listener, producer and transform
 * interfaces, so one instance can be handed to whichever library expects a callback. A secondary
 * constructor fixes the integer kind from the static type of its argument. Each override casts
 * target back to the type that kind implies and forwards the call, often to a static helper on
 * that type. Methods shared by several interfaces branch on kind, and the rest assume their single
 * kind. The adapter holds no state beyond kind and target, both fixed at construction.
 */
package app.dispatch

import android.content.ClipData
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.Display
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo

import androidx.core.view.ViewCompat

import cct.CctTransportBackend

import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.amazon.aps.ads.Aps
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.aps.ads.listeners.ApsInitializationListener
import com.amazon.aps.ads.util.ApsMraidHandler
import com.amazon.aps.shared.util.ApsAsyncUtil
import com.amazon.aps.shared.util.ApsResult
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.applovin.exoplayer2.h.s_2
import com.applovin.exoplayer2.h.u_2
import com.appodeal.ads.adapters.admob.rewarded_video.UnifiedAdmobRewarded
import com.appodeal.ads.services.adjust.AdjustService
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appsflyer.internal.AFa1cSDK
import com.appsflyer.internal.AFe1kSDK
import com.appsflyer.internal.AFe1lSDK
import com.zennedor.org.acts.ReportActivity
import com.zennedor.org.dlg.RateDialog
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.OnSuccessListener

import contentinfo.ContentPayload

import encoders.EncodingException

import events.EventRequest

import feedback.FeedbackEvent
import feedback.FeedbackListener

import inputmethod.CommitContentListener
import inputmethod.ContentInfoHolder

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.HashSet
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import jsonencoder.JsonDataEncoder

import logging.Logging

import logmodel.LogResponseReader

import persistence.EventStore
import persistence.MetricsStore
import persistence.SchemaManager
import persistence.SqliteEventStore

import scheduling.DefaultScheduler
import scheduling.WorkInitializer

import synchronization.SynchronizationGuard

// One adapter for many callback interfaces; [kind] selects what the wrapped [target] is and which call a callback forwards to.
class DispatchingAdapter private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : CommitContentListener,
    ApsAsyncUtil.ApsExecutionListener,
    DTBMRAIDCloseButtonListener,
    ApsAsyncUtil.ApsReturnRunnable,
    com.applovin.exoplayer2.e.a_2.d_2,
    s_2.a_2,
    com.applovin.exoplayer2.c.i_2.a_2,
    com.applovin.exoplayer2.m.m_2.b_2.a_2,
    OnUserEarnedRewardListener,
    OnAttributionChangedListener,
    OnSuccessListener<Any?>,
    AFe1lSDK,
    FeedbackListener,
    SynchronizationGuard.CriticalSection,
    SqliteEventStore.Producer,
    SqliteEventStore.Transform,
    BinarySearchSeeker.SeekTimestampConverter,
    DrmSessionManagerProvider,
    RequirementsWatcher.Listener,
    CacheWriter.ProgressListener {

    /**
     * Turns content committed by an input method into a receive-content payload for the target
     * View (kind 1). It returns true when the view consumed everything.
     */
    override fun onReceiveContent(contentInfo: ContentInfoHolder, flags: Int, bundle: Bundle?): Boolean {
        val view = target as View
        // Kept separate from the caller's bundle: when the extra is added below, a copy is made
        // first, so the bundle passed in is never modified.
        var extras = bundle
        // The content URI permission is requested only on API 25+ when the read permission flag is
        // set. If that request throws, nothing is inserted and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
            (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        ) {
            try {
                contentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            // Attached to the extras so the receiving side gets the same InputContentInfo whose
            // read permission was just requested.
            val inputContentInfo = contentInfo.impl.getInputContentInfo() as InputContentInfo
            if (extras == null) {
                extras = Bundle()
            } else {
                extras = Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        // The single content URI is wrapped in a ClipData that carries the description supplied by
        // the input method.
        val clipData = ClipData(
            contentInfo.impl.getDescription(),
            ClipData.Item(contentInfo.impl.getContentUri())
        )
        // API 31 and up use the platform-backed builder and older levels use the compat builder;
        // both tag the payload as coming from an input method.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContentPayload.PlatformBuilder(
                clipData,
                ContentInfo.SOURCE_INPUT_METHOD
            )
        } else {
            ContentPayload.CompatBuilder(clipData, ContentInfo.SOURCE_INPUT_METHOD)
        }
        builder.setLinkUri(contentInfo.impl.getLinkUri())
        builder.setExtras(extras)
        // performReceiveContent returns whatever the view did not consume, so a null remainder is
        // reported as success and any leftover as failure.
        return ViewCompat.performReceiveContent(
            view,
            builder.build()
        ) == null
    }

    /**
     * Two transforms share this entry point. Kind 18 performs one upload for the transport backend
     * and returns an HttpResponse. Any other kind drains the cursor into the target map and
     * returns null.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            18 -> {
                val backend = target as CctTransportBackend
                val request = input as CctTransportBackend.HttpRequest
                Logging.info("CctTransportBackend", "Making request to: %s", request.url)
                val connection = request.url.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30 seconds while the read timeout comes from the
                // backend. Automatic redirects are off, so a 3xx response comes back with its
                // Location instead of being followed.
                connection.connectTimeout = 30000
                connection.readTimeout = backend.readTimeout
                connection.doOutput = true
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"))
                // The request body is sent as gzip-compressed JSON, and a gzip response is
                // accepted and unpacked further down.
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.apiKey
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Only opening the connection and writing the gzipped body map failures to 500 / 400.
                try {
                    connection.outputStream.use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            val writer = BufferedWriter(OutputStreamWriter(stream))
                            (backend.dataEncoder as JsonDataEncoder).encode(request.requestBody, writer)
                        }
                    }
                } catch (e: ConnectException) {
                    // Connection failures become 500 and encoding or other write failures become
                    // 400, each with no redirect and a zero delay. ConnectException and
                    // UnknownHostException are both IOExceptions, so they must be caught before
                    // the generic IOException or they would be reported as 400.
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                }
                // Reading responseCode waits for the server reply. Exceptions thrown from here on
                // are not caught and propagate to the caller.
                val responseCode = connection.responseCode
                Logging.info("CctTransportBackend", "Status Code: %d", responseCode)
                Logging.debug(
                    "CctTransportBackend", "Content-Type: %s",
                    connection.getHeaderField("Content-Type")
                )
                Logging.debug(
                    "CctTransportBackend", "Content-Encoding: %s",
                    connection.getHeaderField("Content-Encoding")
                )
                // Only 200 leads to parsing a body. Any other code that is not 301, 302 or 307
                // returns just the code, so a 503 yields HttpResponse(503, null, 0).
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return CctTransportBackend.HttpResponse(responseCode, null, 0L)
                    }
                    connection.inputStream.use { inputStream ->
                        val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                        stream.use {
                            // The parsed response's nextRequestMillis becomes the third field of
                            // the result, while the redirect URL stays null.
                            val nextRequestMillis = LogResponseReader.read(
                                BufferedReader(InputStreamReader(stream))
                            ).nextRequestMillis
                            return CctTransportBackend.HttpResponse(responseCode, null, nextRequestMillis)
                        }
                    }
                }
                // This point is reached only for 301, 302 and 307. The Location header is returned
                // as the redirect URL with a zero delay.
                val location = connection.getHeaderField("Location")
                return CctTransportBackend.HttpResponse(responseCode, URL(location), 0L)
            }
            else -> {
                // Groups metadata rows by the long in column 0, creating each key's set the first
                // time the key appears, and builds an entry from columns 1 and 2. For example,
                // rows (7,a,b), (7,c,d) and (9,e,f) leave key 7 with two entries and key 9 with
                // one. Reading starts from the cursor's current position, and the cursor is not
                // closed here.
                val metadataByKey = target as MutableMap<Long, MutableSet<SqliteEventStore.MetadataEntry>>
                val cursor = input as Cursor
                while (cursor.moveToNext()) {
                    val key = cursor.getLong(0)
                    var set = metadataByKey[key]
                    if (set == null) {
                        set = HashSet()
                        metadataByKey[key] = set
                    }
                    set.add(SqliteEventStore.MetadataEntry(cursor.getString(1), cursor.getString(2), null))
                }
                return null
            }
        }
    }

    /**
     * Kind 6 forwards the microsecond time to the target's a method. Every other kind treats
     * target as FlacStreamMetadata and returns getSampleNumber for that time.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return when (kind) {
            6 -> (target as com.applovin.exoplayer2.e.p_2).a(timeUs)
            else -> (target as FlacStreamMetadata).getSampleNumber(timeUs)
        }
    }

    /**
     * Expects a ProgressiveDownloader target (kind 29) and passes all three progress counters
     * through unchanged.
     */
    override fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long) {
        ProgressiveDownloader.a(target as ProgressiveDownloader, requestLength, bytesCached, newBytesCached)
    }

    /**
     * Each overload picks kind from the argument's static type, so the overload the caller chooses
     * decides which callbacks will work. Invoking a callback meant for another kind fails at the
     * cast of target. The numbers do not follow declaration order; for example, EventStore is 19
     * and MetricsStore is 21.
     */
    constructor(view: View?) : this(1, view)
    constructor(listener: ApsInitializationListener?) : this(2, listener)
    constructor(target: ApsInterstitialActivity?) : this(3, target)
    constructor(target: ApsMraidHandler?) : this(4, target)
    /**
     * Fallback for argument types without an overload of their own. It yields kind 5, which only
     * run and onSuccess can serve without a type-specific cast.
     */
    constructor(target: Any?) : this(5, target)
    constructor(extractor: com.applovin.exoplayer2.e.l_2?) : this(7, extractor)
    constructor(extractor: com.applovin.exoplayer2.e.p_2?) : this(6, extractor)
    constructor(target: com.applovin.exoplayer2.i.c_2?) : this(8, target)
    constructor(target: com.applovin.exoplayer2.i.d_2?) : this(9, target)
    constructor(target: com.applovin.exoplayer2.m.m_2?) : this(10, target)
    constructor(target: UnifiedRewardedCallback?) : this(11, target)
    constructor(target: com.appodeal.ads.adapters.iab.unified.j_2?) : this(12, target)
    constructor(target: AdjustService?) : this(13, target)
    constructor(target: Function1<*, *>?) : this(14, target)
    constructor(target: AFa1cSDK?) : this(15, target)
    constructor(target: ReportActivity?) : this(16, target)
    constructor(target: RateDialog?) : this(17, target)
    constructor(target: CctTransportBackend?) : this(18, target)
    constructor(target: DefaultScheduler?) : this(20, target)
    constructor(target: MetricsStore?) : this(21, target)
    constructor(target: EventStore?) : this(19, target)
    constructor(target: WorkInitializer?) : this(22, target)
    constructor(target: SchemaManager?) : this(23, target)
    constructor(target: SQLiteDatabase?) : this(24, target)
    constructor(target: Map<*, *>?) : this(25, target)
    constructor(target: FlacStreamMetadata?) : this(26, target)
    constructor(target: DrmSessionManager?) : this(27, target)
    constructor(target: DownloadManager?) : this(28, target)
    constructor(target: ProgressiveDownloader?) : this(29, target)

    /**
     * Kind 19 returns the event store's cleanUp result and kind 21 returns the loaded metrics.
     * Kind 20 resets the scheduler's metrics. Every other kind is treated as a WorkInitializer
     * that passes each pending request to its work scheduler with 1 as the second argument.
     */
    override fun execute(): Any? {
        when (kind) {
            19 -> return (target as EventStore).cleanUp()
            21 -> return (target as MetricsStore).loadMetrics()
            20 -> {
                val scheduler = target as DefaultScheduler
                scheduler.metricsStore.resetMetrics()
                // The reset produces no value, so the section reports null.
                return null
            }
            else -> {
                val initializer = target as WorkInitializer
                for (request: EventRequest in initializer.eventStore.loadPendingRequests()) {
                    initializer.workScheduler.schedule(request, 1)
                }
                // If there are no pending requests, the loop does nothing and null is still
                // returned.
                return null
            }
        }
    }

    /**
     * Kind 16 routes the event to the static handler on ReportActivity. Every other kind is
     * treated as a RateDialog target (kind 17).
     */
    override fun onFeedback(event: FeedbackEvent) {
        when (kind) {
            16 -> ReportActivity.handleFeedback(target as ReportActivity, event)
            else -> RateDialog.handleFeedback(target as RateDialog, event)
        }
    }

    /**
     * A null attribution is ignored entirely. A non-null one goes to the service's a method before
     * releaseAwaiter is called, so a waiter resumes only after that call returns.
     */
    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        val service = target as AdjustService
        if (attribution != null) {
            service.a(attribution)
            service.a_6.releaseAwaiter()
        }
    }

    /**
     * Kind 3 forwards to the static helper on ApsInterstitialActivity. Every other kind treats
     * target as an ApsMraidHandler (kind 4).
     */
    override fun useCustomButtonUpdated() {
        when (kind) {
            3 -> {
                ApsInterstitialActivity.a(target as ApsInterstitialActivity)
            }
            else -> {
                ApsMraidHandler.e(target as ApsMraidHandler)
            }
        }
    }

    /**
     * target is passed on without a cast, so this call does not depend on kind.
     */
    override fun run(): Any? {
        return ApsAsyncUtil.e(target)
    }

    /**
     * Target must be a Function1 (kind 14). The unchecked cast accepts any payload type, and the
     * function's return value is discarded.
     */
    override fun onSuccess(payload: Any?) {
        (target as Function1<Any?, Any?>).invoke(payload)
    }

    /**
     * Kind 27: the target DrmSessionManager and the requested media item go to a static helper,
     * and its result is returned.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        return DownloadHelper.e(
            target as DrmSessionManager,
            mediaItem
        )
    }

    /**
     * Kind 8 passes both objects to the static helper on c_2. Other kinds call d_2's a method.
     * Both branches cast the buffer to k_2, so a buffer of another type fails the cast.
     */
    override fun releaseOutputBuffer(outputBuffer: com.applovin.exoplayer2.c.i_2) {
        when (kind) {
            8 -> com.applovin.exoplayer2.i.c_2.a(
                target as com.applovin.exoplayer2.i.c_2,
                outputBuffer as com.applovin.exoplayer2.i.k_2
            )
            else -> (target as com.applovin.exoplayer2.i.d_2).a(outputBuffer as com.applovin.exoplayer2.i.k_2)
        }
    }

    /**
     * Expects an ApsInitializationListener target (kind 2). The completion object is cast to
     * AdRegistration before being forwarded with the result.
     */
    override fun onExecutionCompleted(apsResult: ApsResult, obj: Any?) {
        return Aps.b(
            target as ApsInitializationListener,
            apsResult,
            obj as AdRegistration
        )
    }

    /**
     * Expects a DownloadManager target (kind 28). The watcher and the bit set of unmet
     * requirements are passed through unchanged.
     */
    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int) {
        return DownloadManager.a(
            target as DownloadManager,
            requirementsWatcher,
            notMetRequirements
        )
    }

    /**
     * Expects an AFa1cSDK target (kind 15), which goes to its static helper along with the update
     * result.
     */
    override fun onRemoteConfigUpdateFinished(result: AFe1kSDK) {
        return AFa1cSDK.g(
            target as AFa1cSDK,
            result
        )
    }

    /**
     * Expects a UnifiedRewardedCallback target (kind 11), which goes to the static helper along
     * with the earned reward item.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        return UnifiedAdmobRewarded.j(
            target as UnifiedRewardedCallback,
            rewardItem
        )
    }

    /**
     * Expects an l_2 target (kind 7). A new extractor is requested from the static factory each
     * time this is called.
     */
    override fun createProgressiveMediaExtractor(): s_2 {
        return u_2.a_2.b(target as com.applovin.exoplayer2.e.l_2)
    }

    /**
     * Expects an m_2 target (kind 10), which goes to the static helper along with the new default
     * display.
     */
    override fun onDefaultDisplayChanged(display: Display) {
        return com.applovin.exoplayer2.m.m_2.a(
            target as com.applovin.exoplayer2.m.m_2,
            display
        )
    }
}
