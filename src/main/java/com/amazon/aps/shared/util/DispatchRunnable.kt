/*
 * Wraps one deferred call and up to four captured values in a plain Runnable, so the call can be
 * handed to an executor, handler or view thread and run later. Each secondary constructor fixes an
 * integer kind and stores its arguments in receiver, firstArg, secondArg and thirdArg, sometimes
 * in a different order from its parameter list. run switches on kind, casts the slots back to
 * their types and either forwards them to a static helper or carries out the work inline. A
 * constructor and its branch in run must agree on which slot holds what, because a mismatch only
 * shows up as a cast failure when run executes.
 */
package com.amazon.aps.shared.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import appcontext.AppContextHolder
import backends.TransportBackend
import callbacks.TransportCallback
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAdSize
import com.appodeal.ads.c4_2
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.p1_2
import com.appodeal.ads.w2_2
import com.facebook.internal.u_2
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.c5_2
import com.inmobi.media.d_2
import com.inmobi.media.e6_2
import com.inmobi.media.m6_2
import com.inmobi.media.sc_2
import com.inmobi.media.tc_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.my.target.v9_2
import com.my.target.x9_2
import com.my.tracker.obfuscated.m0_2
import com.my.tracker.obfuscated.m_2
import com.my.tracker.obfuscated.s0_2
import com.my.tracker.obfuscated.w0_2
import com.my.tracker.obfuscated.w_2
import com.my.tracker.personalize.PersonalizeApiClient
import com.my.tracker.personalize.PersonalizeRequest
import com.my.tracker.personalize.PersonalizeResponse
import com.my.tracker.recsys.OfferRequest
import com.yandex.mobile.ads.impl.fa0
import com.yandex.mobile.ads.impl.q2_2
import com.yandex.mobile.ads.impl.qp1
import com.yandex.mobile.ads.impl.vp1
import com.yandex.mobile.ads.impl.zs
import events.EventPayload
import events.EventRequest
import imageloading.ImageRequestCallback
import io.sentry.o0_2
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import kotlin.jvm.internal.Ref
import logging.ScreenshotLogger
import ml.PredictionModelRunner
import org.json.JSONObject
import prediction.PredictionEventLogger
import prediction.PredictionModelFeatures
import prediction.PredictionStore
import scheduling.EventScheduler

/**
 * Runnable that holds up to four captured values and, when run, performs the deferred call selected by [kind].
 */
class DispatchRunnable private constructor(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
) : Runnable {

    /**
     * Kind 7 stores accountId in firstArg and listener in secondArg, the reverse of the parameter
     * order; run reads them back as listener first, then accountId.
     */
    constructor(
        context: Context?,
        listener: SdkInitializationListener?,
        accountId: String?,
        consent: JSONObject?
    ) : this(7, context, accountId, listener, consent)

    /**
     * Kind 13 keeps the parameters in their given order, which is also the order run passes them
     * on.
     */
    constructor(
        context: Context?,
        request: w0_2?,
        handler: m_2?,
        state: s0_2?
    ) : this(13, context, request, handler, state)

    /**
     * Kind 20 captures a view, the canvas to draw it into, a logger and a latch that run releases
     * whether or not drawing succeeds.
     */
    constructor(
        view: View?,
        canvas: Canvas?,
        logger: ScreenshotLogger?,
        latch: CountDownLatch?
    ) : this(20, view, canvas, logger, latch)

    /**
     * Kind 0 stores the three strings in parameter order, and run passes them on in that same
     * order.
     */
    constructor(
        networkManager: APSNetworkManager?,
        firstText: String?,
        secondText: String?,
        thirdText: String?
    ) : this(0, networkManager, firstText, secondText, thirdText)

    constructor(
        controller: c4_2?,
        adUnit: w2_2?,
        adRequest: p1_2?,
        error: LoadingError?
    ) : this(1, controller, adUnit, adRequest, error)

    constructor(
        dispatcher: MediaSourceEventListener.EventDispatcher?,
        listener: MediaSourceEventListener?,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData?
    ) : this(4, dispatcher, listener, mediaPeriodId, mediaLoadData)

    constructor(
        ad: d_2?,
        adConfig: AdConfig?,
        handler: tc_2?,
        params: c5_2?
    ) : this(6, ad, adConfig, handler, params)

    /**
     * Kind 5 puts key before context in the slots, so run swaps them back when it calls the loader
     * with context first.
     */
    constructor(
        loader: m6_2?,
        context: Context?,
        key: String?,
        listener: e6_2?
    ) : this(5, loader, key, context, listener)

    /**
     * Kind 8 moves serverData to firstArg, config to secondArg and listener to thirdArg; run
     * passes config, listener and then serverData.
     */
    constructor(
        adapter: IronSourceNativeAdAdapter?,
        config: JSONObject?,
        listener: NativeAdSmashListener?,
        serverData: String?
    ) : this(8, adapter, serverData, config, listener)

    constructor(
        nativeAd: LevelPlayNativeAd?,
        adapterNativeAdData: AdapterNativeAdData?,
        nativeAdViewBinder: AdapterNativeAdViewBinder?,
        adInfo: AdInfo?
    ) : this(9, nativeAd, adapterNativeAdData, nativeAdViewBinder, adInfo)

    /**
     * Overload resolution tells this constructor from the next one by the second parameter's type:
     * a single item selects kind 11, and a List selects kind 10.
     */
    constructor(
        loader: x9_2?,
        item: v9_2?,
        extras: Map<*, *>?,
        context: Context?
    ) : this(11, loader, item, extras, context)

    constructor(
        loader: x9_2?,
        items: List<*>?,
        extras: Map<*, *>?,
        context: Context?
    ) : this(10, loader, items, extras, context)

    /**
     * Same leading parameters as the next constructor; a PersonalizeResponse as the last argument
     * selects kind 15, and a String selects kind 14.
     */
    constructor(
        client: PersonalizeApiClient?,
        listener: PersonalizeApiClient.OnCompleteListener?,
        request: PersonalizeRequest?,
        response: PersonalizeResponse?
    ) : this(15, client, listener, request, response)

    /**
     * Kind 14 stores text in firstArg ahead of listener and request, and run moves it back to the
     * last position.
     */
    constructor(
        client: PersonalizeApiClient?,
        listener: PersonalizeApiClient.OnCompleteListener?,
        request: PersonalizeRequest?,
        text: String?
    ) : this(14, client, text, listener, request)

    /**
     * Kind 16 stores text in firstArg, request in secondArg and offers in thirdArg; run calls with
     * the listener, then request, offers and text.
     */
    constructor(
        listener: OfferRequest.OnCompleteListener?,
        request: OfferRequest?,
        offers: List<*>?,
        text: String?
    ) : this(16, listener, text, request, offers)

    constructor(
        loader: fa0?,
        request: vp1?,
        handler: qp1?,
        params: q2_2?
    ) : this(17, loader, request, handler, params)

    constructor(
        items: List<*>?,
        url: String?,
        callback: m0_2.b_2?,
        context: Context?
    ) : this(12, items, url, callback, context)

    /**
     * Kinds 18 and 19 differ only by the last parameter, an ImageView or a callback, and both
     * store url ahead of imageLoader in the slots.
     */
    constructor(
        futureRef: Ref.ObjectRef<Future<*>?>?,
        imageLoader: zs?,
        url: String?,
        imageView: ImageView?
    ) : this(18, futureRef, url, imageLoader, imageView)

    constructor(
        futureRef: Ref.ObjectRef<Future<*>?>?,
        imageLoader: zs?,
        url: String?,
        callback: ImageRequestCallback?
    ) : this(19, futureRef, url, imageLoader, callback)

    constructor(
        adapter: org.bidon.applovin.impl.a_2?,
        adSize: AppLovinAdSize?,
        adParams: org.bidon.applovin.b_2?,
        requestListener: org.bidon.applovin.impl.c_2?
    ) : this(21, adapter, adSize, adParams, requestListener)

    /**
     * Kind 2 stores pathId in secondArg and logger in thirdArg, swapped relative to the
     * parameters.
     */
    constructor(
        viewData: JSONObject?,
        buttonText: String?,
        logger: PredictionEventLogger?,
        pathId: String?
    ) : this(2, viewData, buttonText, pathId, logger)

    constructor(
        scheduler: EventScheduler?,
        request: EventRequest?,
        callback: TransportCallback?,
        event: EventPayload?
    ) : this(3, scheduler, request, callback, event)

    /**
     * The primary constructor is private, so kind is always one of the 22 values set by the
     * secondary constructors, and each value has a branch here. Casts to non-null types throw if
     * the slot holds null, even though every constructor accepts nulls.
     */
    override fun run() {
        when (this.kind) {
            0 -> APSNetworkManager.a(
                this.receiver as APSNetworkManager,
                this.firstArg as String,
                this.secondArg as String,
                this.thirdArg as String
            )
            // Only controller must be non-null here; adUnit and adRequest are cast as nullable and
            // passed through as they are.
            1 -> {
                val controller = this.receiver as c4_2
                val adUnit = this.firstArg as w2_2?
                val adRequest = this.secondArg as p1_2?
                controller.a_6.g(adUnit, adRequest)
            }
            // Kind 4 passes the slots in stored order.
            4 -> MediaSourceEventListener.EventDispatcher.a(
                this.receiver as MediaSourceEventListener.EventDispatcher,
                this.firstArg as MediaSourceEventListener,
                this.secondArg as MediaSource.MediaPeriodId,
                this.thirdArg as MediaLoadData
            )
            // context is read from secondArg and key from firstArg, which undoes the swap made by
            // the kind 5 constructor.
            5 -> m6_2.a(
                this.receiver as m6_2,
                this.secondArg as Context,
                this.firstArg as String,
                this.thirdArg as e6_2
            )
            6 -> sc_2.b(
                this.receiver as d_2,
                this.firstArg as AdConfig,
                this.secondArg as tc_2,
                this.thirdArg as c5_2
            )
            7 -> InMobiSdk.a(
                this.receiver as Context,
                this.secondArg as SdkInitializationListener,
                this.firstArg as String,
                this.thirdArg as JSONObject
            )
            8 -> IronSourceNativeAdAdapter.a(
                this.receiver as IronSourceNativeAdAdapter,
                this.secondArg as JSONObject,
                this.thirdArg as NativeAdSmashListener,
                this.firstArg as String
            )
            // The binder and ad data are stored on the ad before the listener is told, so a
            // listener reading them in onAdLoaded sees the new values.
            9 -> {
                val nativeAd = this.receiver as LevelPlayNativeAd
                val adapterNativeAdData = this.firstArg as AdapterNativeAdData
                val nativeAdViewBinder = this.secondArg as AdapterNativeAdViewBinder
                val adInfo = this.thirdArg as AdInfo?
                nativeAd.e = adapterNativeAdData
                nativeAd.f = nativeAdViewBinder
                val listener: LevelPlayNativeAdListener? = nativeAd.c
                // With no listener set, the data is still stored but nobody is notified; adInfo
                // may be null.
                listener?.onAdLoaded(nativeAd, adInfo)
            }
            // The list and map are cast as nullable, so null is allowed for them, but the context
            // must be non-null.
            10 -> x9_2.c(
                this.receiver as x9_2,
                this.firstArg as List<*>?,
                this.secondArg as Map<*, *>?,
                this.thirdArg as Context
            )
            11 -> x9_2.a(
                this.receiver as x9_2,
                this.firstArg as v9_2,
                this.secondArg as Map<*, *>?,
                this.thirdArg as Context
            )
            12 -> m0_2.b(
                this.receiver as List<*>,
                this.firstArg as String,
                this.secondArg as m0_2.b_2,
                this.thirdArg as Context
            )
            13 -> w_2.b(
                this.receiver as Context,
                this.firstArg as w0_2,
                this.secondArg as m_2,
                this.thirdArg as s0_2
            )
            // The text stored first is passed last, after the listener and request.
            14 -> PersonalizeApiClient.b(
                this.receiver as PersonalizeApiClient,
                this.secondArg as PersonalizeApiClient.OnCompleteListener,
                this.thirdArg as PersonalizeRequest,
                this.firstArg as String
            )
            15 -> PersonalizeApiClient.c(
                this.receiver as PersonalizeApiClient,
                this.firstArg as PersonalizeApiClient.OnCompleteListener,
                this.secondArg as PersonalizeRequest,
                this.thirdArg as PersonalizeResponse
            )
            // The text in firstArg is passed last, so the call order is listener, request, offers
            // and text.
            16 -> OfferRequest.b(
                this.receiver as OfferRequest.OnCompleteListener,
                this.secondArg as OfferRequest,
                this.thirdArg as List<*>,
                this.firstArg as String
            )
            17 -> fa0.b(
                this.receiver as fa0,
                this.firstArg as vp1,
                this.secondArg as qp1,
                this.thirdArg as q2_2
            )
            // Builds the ad view from the adapter, the requested size, the ad unit id from
            // adParams and its application context.
            21 -> {
                val adapter = this.receiver as org.bidon.applovin.impl.a_2
                val adSize = this.firstArg as AppLovinAdSize
                val adParams = this.secondArg as org.bidon.applovin.b_2
                val requestListener = this.thirdArg as org.bidon.applovin.impl.c_2
                val view = AppLovinAdView(
                    adapter.a,
                    adSize,
                    adParams.c.adUnitId,
                    adParams.a.applicationContext
                )
                // The same object from adapter.g serves as both the click and the display
                // listener.
                view.setAdClickListener(adapter.g.value)
                view.setAdDisplayListener(adapter.g.value)
                // The view is saved on the adapter before loading starts, and the load listener is
                // attached just before loadNextAd, so any load callback already finds both in
                // place.
                adapter.d = view
                view.setAdLoadListener(requestListener)
                view.loadNextAd()
            }
            // url is read from firstArg and the loader from secondArg, which undoes the
            // constructor's swap; the Future reference comes first.
            18 -> zs.e(
                this.receiver as Ref.ObjectRef<Future<*>?>,
                this.secondArg as zs,
                this.firstArg as String,
                this.thirdArg as ImageView
            )
            19 -> zs.f(
                this.receiver as Ref.ObjectRef<Future<*>?>,
                this.secondArg as zs,
                this.firstArg as String,
                this.thirdArg as ImageRequestCallback
            )
            // Draws the view into the canvas for a screenshot while another thread may be waiting
            // on the latch.
            20 -> {
                val view = this.receiver as View
                val canvas = this.firstArg as Canvas
                val logger = this.secondArg as ScreenshotLogger
                val latch = this.thirdArg as CountDownLatch
                try {
                    view.draw(canvas)
                } catch (e: Throwable) {
                    // Any Throwable, not only Exception, is caught, so a drawing failure is logged
                    // at error level instead of escaping run.
                    logger.log(o0_2.ERROR, "Taking screenshot failed (view.draw).", e)
                } finally {
                    // The countdown sits in finally so a waiting thread is released on every path;
                    // with a latch count of 1 the waiter wakes whether draw returned or threw.
                    latch.countDown()
                }
            }
            // The casts run before the try block, so a wrong or null slot still throws out of run,
            // while failures inside the try are swallowed.
            2 -> {
                val viewData = this.receiver as JSONObject
                val buttonText = this.firstArg as String
                val logger = this.thirdArg as PredictionEventLogger
                val pathId = this.secondArg as String
                try {
                    val context = AppContextHolder.getApplicationContext()
                    // The app name comes from AppContextHolder when set; otherwise from the
                    // manifest label: labelRes 0 means there is no resource, so the non-localized
                    // label is used. Any exception while resolving it yields an empty name.
                    val appName: String = try {
                        u_2.d()
                        AppContextHolder.appName ?: run {
                            val applicationInfo: ApplicationInfo = context.applicationInfo
                            val labelRes = applicationInfo.labelRes
                            if (labelRes == 0) {
                                applicationInfo.nonLocalizedLabel.toString()
                            } else {
                                context.getString(labelRes)
                            }
                        }
                    } catch (e: Exception) {
                        ""
                    }
                    // The name is lower-cased with the default locale before it feeds both feature
                    // builders.
                    val normalizedAppName = appName.lowercase(Locale.getDefault())
                    val denseFeatures = PredictionModelFeatures.getDenseFeatures(viewData, normalizedAppName)
                    val textFeature =
                        PredictionModelFeatures.getTextFeature(buttonText, logger.screenName, normalizedAppName)
                    // Without dense features no prediction is made and nothing is stored.
                    if (denseFeatures != null) {
                        val predictions = PredictionModelRunner.predict(
                            PredictionModelRunner.Task.MTML_APP_EVENT_PREDICTION,
                            arrayOf(denseFeatures),
                            arrayOf(textFeature)
                        )
                        if (predictions != null) {
                            // The model is given a batch of one row, so only the first prediction
                            // is read.
                            val predictedEvent = predictions[0]
                            // Every prediction is stored under pathId, including "other", but only
                            // a prediction other than "other" is logged as an event.
                            PredictionStore.savePrediction(pathId, predictedEvent)
                            if (predictedEvent != "other") {
                                PredictionEventLogger.logPredictedEvent(predictedEvent, buttonText, denseFeatures)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // failures are ignored
                }
            }
            // Resolves the backend named by the request, decorates the event and hands the send to
            // the scheduler's executor, reporting the outcome through the callback.
            3 -> {
                val scheduler = this.receiver as EventScheduler
                val request = this.firstArg as EventRequest
                val callback = this.secondArg as TransportCallback
                val event = this.thirdArg as EventPayload
                try {
                    val backend: TransportBackend? = scheduler.backendRegistry.get(request.backendName)
                    // For a backendName of "x" the message reads "Transport backend 'x' is not
                    // registered", and the callback gets an IllegalArgumentException carrying it.
                    if (backend == null) {
                        val message = String.format("Transport backend '%s' is not registered", request.backendName)
                        EventScheduler.LOGGER.warning(message)
                        callback.onComplete(IllegalArgumentException(message))
                    } else {
                        val decoratedEvent = backend.decorate(event)
                        // The decorated event, not the original, is what the executor task
                        // receives.
                        scheduler.executor.execute(
                            com.applovin.exoplayer2.a.h_2(scheduler, request, decoratedEvent)
                        )
                        // Success is reported as soon as the task is queued, before the executor
                        // has run it, so later send failures do not reach this callback.
                        callback.onComplete(null)
                    }
                } catch (e: Exception) {
                    // Any exception from lookup, decoration or queuing is logged with its message
                    // and passed to the callback.
                    EventScheduler.LOGGER.warning("Error scheduling event " + e.message)
                    callback.onComplete(e)
                }
            }
        }
    }
}
