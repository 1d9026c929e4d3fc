/*
 * Holds four untyped values and serves as several unrelated callbacks, each of which casts those
 * values back to the types its matching constructor stored. Method a enriches an m0_2 event with
 * the app package, a tag map, an "appodeal" extra map and a proguard debug image, and uses
 * getNetwork to choose the network tag. apply runs a raw query and maps the cursor,
 * onNativeAdLoaded binds an AdMob native banner and reports to the banner callback, and the two
 * debugger callbacks forward to ReportActions. An instance must be built with the constructor that
 * matches the callback that will fire, because each callback reads the slots in its own layout.
 */
package com.applovin.impl.mediation.debugger.ui.reporting

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.LayoutInflater
import com.applovin.exoplayer2.callbacks.CursorReader
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerAdUnit
import com.applovin.impl.mediation.debugger.data.adunits.DebuggerNetwork
import com.applovin.impl.mediation.debugger.ui.items.DebuggerContract
import com.applovin.impl.mediation.debugger.ui.items.DebuggerItem
import com.applovin.impl.mediation.debugger.ui.items.DebuggerScreen
import com.applovin.impl.sdk.SdkInstance
import com.applovin.impl.sdk.utils.ListenerHolder
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.appodeal.ads.adapters.admob.R
import com.appodeal.ads.adapters.admob.unified.UnifiedAdRevenueListener
import com.appodeal.ads.adapters.admobnative.banner.NativeBannerBinder
import com.appodeal.ads.adapters.admobnative.banner.NativeBannerLoader
import com.appodeal.ads.ext.toMap
import com.appodeal.ads.modules.common.internal.data.ApplicationData
import com.appodeal.ads.modules.common.internal.data.DeviceData
import com.appodeal.ads.modules.common.internal.data.UserPersonalData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.services.sentry_analytics.PackageTable
import com.appodeal.ads.services.sentry_analytics.SentryAnalyticsUtils
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.appodeal.ads.utils.Log
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import crashreport.Hint
import logging.ScreenshotLogger
import crashreport.ScreenshotMeta
import io.sentry.m0_2
import io.sentry.protocol.DebugImage
import io.sentry.protocol.a0_2
import io.sentry.protocol.b0_2
import io.sentry.protocol.d_2
import io.sentry.q0_2
import networks.NetworkNames
import results.CursorResult
import storage.CursorMapper
import java.io.File
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * Shared callback holder: the four captured values are interpreted by whichever
 * callback the chosen constructor set them up for.
 */
class SentryEnrichment : DebuggerContract.Listener,
    ListenerHolder.Listener,
    NativeAd.OnNativeAdLoadedListener,
    q0_2.b_2,
    CursorMapper.Callback<SQLiteDatabase, CursorResult?> {

    /**
     * What each slot holds depends on the constructor: the first one, for example, is a
     * CursorMapper, Context, ReportActions, DebuggerScreen, NativeBannerLoader or
     * ScreenshotLogger.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    @JvmField
    val quaternary: Any?

    constructor(
        appDbCursorMapper: CursorMapper?,
        query: String?,
        payloadToTable: Map<*, *>?,
        sqlQueryBuilder: CursorResult.Builder?
    ) {
        // apply casts the slots back in exactly this order: mapper, query text, payload map,
        // result builder.
        primary = appDbCursorMapper
        secondary = query
        tertiary = payloadToTable
        quaternary = sqlQueryBuilder
    }

    /**
     * Layout read by method a, which casts each slot without a null check, so passing null here
     * makes that cast throw.
     */
    constructor(
        context: Context?,
        applicationData: ApplicationData?,
        userPersonalData: UserPersonalData?,
        deviceData: DeviceData?
    ) {
        primary = context
        secondary = applicationData
        tertiary = userPersonalData
        quaternary = deviceData
    }

    /**
     * Layout read by onClick, which passes the four slots to ReportActions.handleClick in this
     * order.
     */
    constructor(
        reportActions: ReportActions?,
        sdk: SdkInstance?,
        adUnit: DebuggerAdUnit?,
        network: DebuggerNetwork?
    ) {
        primary = reportActions
        secondary = sdk
        tertiary = adUnit
        quaternary = network
    }

    constructor(
        screen: DebuggerScreen?,
        adUnit: DebuggerAdUnit?,
        network: DebuggerNetwork?,
        sdk: SdkInstance?
    ) {
        // The SdkInstance goes into secondary and not into the slot of its parameter position, so
        // onActivityCreated reads sdk from secondary just as onClick does.
        primary = screen
        tertiary = adUnit
        quaternary = network
        secondary = sdk
    }

    /**
     * Layout read by onNativeAdLoaded, whose non-null casts throw if any of these is null.
     */
    constructor(
        bannerLoader: NativeBannerLoader?,
        context: Context?,
        params: UnifiedBannerParams?,
        callback: UnifiedBannerCallback?
    ) {
        primary = bannerLoader
        secondary = context
        tertiary = params
        quaternary = callback
    }

    constructor(
        screenshotLogger: ScreenshotLogger?,
        name: String?,
        meta: ScreenshotMeta?,
        file: File?
    ) {
        primary = screenshotLogger
        secondary = name
        tertiary = meta
        quaternary = file
    }

    /**
     * Mutates the given event in place and returns that same instance, with the app, tags, extras
     * and debug meta filled in.
     */
    override fun a(event: m0_2, hint: Hint): m0_2 {
        val context = primary as Context
        val applicationData = secondary as ApplicationData
        val userPersonalData = tertiary as UserPersonalData
        val deviceData = quaternary as DeviceData
        val decimalFormat: DecimalFormat = SentryAnalyticsUtils.decimalFormat

        // app
        val app = a0_2()
        // The Context is needed because ApplicationData resolves the package name through it.
        app.e = applicationData.getPackageName(context)
        event.k = app

        // device
        val device = event.d.b()
        // Each size value comes from the event's device entry when present, otherwise from
        // DeviceData, and is divided by 1024^3. For example, 3221225472 becomes 3.0 before
        // decimalFormat renders it.
        val tags = mapOf(
            "os" to "Android",
            "os.version" to deviceData.osBuildVersion,
            "release" to applicationData.sdkVersion,
            "network" to getNetwork(applicationData, hint),
            "target_sdk" to applicationData.getTargetSdkVersion(context),
            "idfa" to userPersonalData.ifa,
            "framework" to applicationData.frameworkName,
            "framework_version" to applicationData.frameworkVersion,
            "plugin_version" to applicationData.pluginVersion,
            "package" to applicationData.getPackageName(context),
            "package_version" to applicationData.getVersionName(context),
            "package_code" to applicationData.getVersionCode(context).toString(),
            "brand" to deviceData.brandName,
            "language" to deviceData.deviceLanguage,
            "manufacturer" to deviceData.brandName,
            "model" to deviceData.modelName,
            "rooted" to deviceData.isDeviceRooted.toString(),
            "device_name" to deviceData.getDeviceName(context),
            "simulator" to deviceData.isDeviceEmulator.toString(),
            "timezone" to deviceData.timeZone,
            "country" to userPersonalData.country,
            "ram_size_gb" to decimalFormat.format((device?.o ?: deviceData.getAppRamSize(context)).toLong() / 1024.0.pow(3.0)),
            "ram_free_gb" to decimalFormat.format((device?.p ?: deviceData.getTotalFreeRam(context)).toLong() / 1024.0.pow(3.0)),
            "storage_size_gb" to decimalFormat.format((device?.s ?: deviceData.storageSize).toLong() / 1024.0.pow(3.0)),
            "storage_free_gb" to decimalFormat.format((device?.t ?: deviceData.storageFree).toLong() / 1024.0.pow(3.0)),
            "low_memory" to deviceData.getLowRamMemoryStatus(context).toString(),
            "appodeal_was_initialized" to applicationData.isAppodealInitialized.toString(),
            "appodeal_was_initializing" to applicationData.isAppodealInitializing.toString(),
            "crash_contains_appodeal" to (
                    event.v?.values?.any {
                        // The crash counts as Appodeal-related if any entry's e, or any frame's e
                        // or k, passes appodealName. Null entries, frames or lists end in "==
                        // true" and so give false.
                        SentryAnalyticsUtils.appodealName(it.e) ||
                                it.g?.c?.any { frame ->
                                    SentryAnalyticsUtils.appodealName(frame.e) ||
                                            SentryAnalyticsUtils.appodealName(frame.k)
                                } == true
                    } == true).toString(),
            "segment_id" to applicationData.segmentId.toString()
        )
        // The tag map is handed to the event through c.
        event.c(tags)

        // extra
        val appodealExtra = mapOf(
            "sdk" to applicationData.sdkVersion,
            "last_activity" to applicationData.lastResumedActivityName,
            "app_key" to applicationData.sdkKey,
            "ifa" to userPersonalData.ifa,
            "adidg" to userPersonalData.wasAdIdGenerated(),
            "timestamp" to deviceData.timeStamp,
            "framework" to applicationData.frameworkName,
            "framework_version" to applicationData.frameworkVersion,
            "plugin_version" to applicationData.pluginVersion,
            "segment_id" to applicationData.segmentId,
            "session_uuid" to applicationData.sessionUuid,
            "session_uptime" to applicationData.uptime,
            "session_uptime_m" to applicationData.uptimeMono,
            "token" to userPersonalData.cachedToken.toMap(),
            "ext" to userPersonalData.extraData.toMap(),
            "package" to applicationData.getPackageName(context),
            "package_version" to applicationData.getVersionName(context),
            "package_code" to applicationData.getVersionCode(context)
        )
        // The extras map may be null on a fresh event, so it is created before the "appodeal"
        // entry is put in.
        if (event.q == null) {
            event.q = HashMap()
        }
        event.q["appodeal"] = appodealExtra

        // Creates the debug meta and then its image list when they are missing, so the add below
        // always has a list to append to.
        if (event.p == null) {
            event.p = d_2()
        }
        val debugMeta = event.p
        if (debugMeta?.d == null && debugMeta != null) {
            debugMeta.a(ArrayList())
        }
        event.p?.d?.let {
            val debugMetaImage = DebugImage()
            // Each call appends another proguard image with the same fixed uuid, so running the
            // same event through twice gives duplicate entries.
            debugMetaImage.type = "proguard"
            debugMetaImage.uuid = "ace9ed52-7f1e-11ee-b962-0242ac120002"
            it.add(debugMetaImage)
        }
        return event
    }

    private fun getNetwork(applicationData: ApplicationData, hint: Hint): String {
        var networkName: String? = null
        applicationData.lastResumedActivityName?.let {
            // Scans the network id table, copied to 27 entries, for the first id whose package
            // prefix occurs in the last resumed activity name. A match on id 0 stops the scan
            // without setting a name.
            systemPackagePrefixes@ for (network in PackageTable.networkIds.copyOf(27)) {
                if (it.contains(NetworkNames.packagePrefix(network))) {
                    if (network != 0) {
                        networkName = NetworkNames.networkName(network)
                    }
                    break@systemPackagePrefixes
                }
            }
        }

        // Fallback used only when the activity gave no name: it searches the hint's throwable, if
        // that is a b0_2, for each network's package prefix.
        if (networkName == null) {
            val throwable = hint.data?.throwable as? b0_2
            throwable?.let { sentryEvent ->
                systemPackagePrefixes@ for (network in PackageTable.networkIds.copyOf(27)) {
                    // Unlike the first loop, this one accepts any id, 0 included.
                    if (SentryAnalyticsUtils.findMatch(sentryEvent.d, NetworkNames.packagePrefix(network)) != null) {
                        networkName = NetworkNames.networkName(network)
                        break@systemPackagePrefixes
                    }
                }
            }
        }

        // "UserApp" is used when there is no activity name, no b0_2 throwable, or no prefix
        // matches.
        return networkName ?: "UserApp"
    }

    /**
     * Runs the stored query with no bind arguments and turns the cursor into a CursorResult
     * through a CursorReader built from the other three slots.
     */
    override fun apply(database: SQLiteDatabase): CursorResult? {
        val appDbCursorMapper = primary as CursorMapper?
        val query = secondary as String?
        val payloadToTable = tertiary as Map<*, *>?
        val sqlQueryBuilder = quaternary as CursorResult.Builder?
        val cursor = database.rawQuery(query, arrayOf<String>())
        return CursorMapper.mapCursor(cursor, CursorReader(appDbCursorMapper, payloadToTable, sqlQueryBuilder)) as CursorResult?
    }

    override fun onNativeAdLoaded(loadedNativeAd: NativeAd) {
        val bannerLoader = primary as NativeBannerLoader
        val context = secondary as Context
        val params = tertiary as UnifiedBannerParams
        val callback = quaternary as UnifiedBannerCallback
        try {
            // The loader keeps both the ad and its view, so whatever later uses the loader can
            // reach them.
            bannerLoader.nativeAd = loadedNativeAd
            val bannerView = LayoutInflater.from(context)
                .inflate(R.layout.apd_admob_banner, null) as NativeAdView

            bannerLoader.adView = bannerView

            NativeBannerBinder.bind(bannerView, loadedNativeAd)

            // The leaderboard case reports 728 x 90. Otherwise the width passed on is -1 and the
            // height is 50.
            val (width, height) = if (params.needLeaderBoard(context)) 728 to 90 else -1 to 50

            // The paid-event listener is attached before onAdLoaded, so revenue reports go to the
            // same callback from the moment the banner is delivered.
            loadedNativeAd.setOnPaidEventListener(UnifiedAdRevenueListener(callback, loadedNativeAd.responseInfo))

            callback.onAdLoaded(bannerView, width, height)
        } catch (e: Exception) {
            // Any failure in inflating, binding or the casting above is logged and reported as
            // InternalError, so the callback still gets a result.
            Log.log(e)
            callback.onAdLoadFailed(LoadingError.InternalError)
        }
    }

    /**
     * Sends the activity, cast to MaxDebuggerAdUnitDetailActivity, together with the screen, ad
     * unit, network and sdk to ReportActions.bindAdUnitDetail. Any other Activity type makes the
     * cast throw.
     */
    override fun onActivityCreated(activity: Activity?) {
        ReportActions.bindAdUnitDetail(
            primary as DebuggerScreen?,
            tertiary as DebuggerAdUnit?,
            quaternary as DebuggerNetwork?,
            secondary as SdkInstance?,
            activity as MaxDebuggerAdUnitDetailActivity?
        )
    }

    /**
     * Forwards the stored ReportActions, sdk, ad unit and network, followed by the clicked item
     * and screen, to ReportActions.handleClick.
     */
    override fun onClick(item: DebuggerItem?, screen: DebuggerScreen?) {
        ReportActions.handleClick(
            primary as ReportActions?,
            secondary as SdkInstance?,
            tertiary as DebuggerAdUnit?,
            quaternary as DebuggerNetwork?,
            item,
            screen
        )
    }
}
