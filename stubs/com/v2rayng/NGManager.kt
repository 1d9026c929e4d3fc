// Stand-in for the tunnel core's manager: starting means a TCP connect to the link's server; the
// state goes out as broadcasts, with a notification while connecting and connected.
package com.v2rayng

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

object NGManager {
    private const val CHANNEL_ID = "ng_state"
    private const val NOTIFICATION_ID = 1

    private var app: Context? = null
    @Volatile private var running = false
    // Bumped by every start and stop, so a connect that ends after a stop changes nothing.
    private var attempt = 0

    fun startV2Ray(context: Context, config: String) {
        val app = attach(context)
        val current = ++attempt
        notify(app, NGParser.get(app, NGParser.CONNECTING_DESC))
        Thread {
            val ok = try {
                val server = NGParser.address(config) ?: throw IOException("invalid config")
                Socket().use { it.connect(InetSocketAddress(server.hostString, server.port), 5000) }
                true
            } catch (e: Exception) {
                false
            }
            main {
                if (current == attempt) {
                    running = ok
                    if (ok) notify(app, NGParser.get(app, NGParser.CONNECTED_TO_DESC)) else cancelNotification()
                    broadcast(app, if (ok) runningState(app) else NGConst.STATE_START_FAILURE)
                }
            }
        }.start()
    }

    fun stopV2Ray(context: Context) {
        val app = attach(context)
        attempt++
        running = false
        cancelNotification()
        broadcast(app, NGConst.STATE_STOPPED)
    }

    fun cancelNotification() {
        val app = app ?: return
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    /** Keeps the application context and, once per application, answers clients asking for the state. */
    private fun attach(context: Context): Context {
        val app = context.applicationContext
        if (app !== this.app) {
            this.app = app
            running = false
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    when (intent.getIntExtra(NGConst.BC_ACTION, 0)) {
                        NGConst.MSG_REGISTER_CLIENT, NGConst.MSG_REGISTER_CLIENT_SPLASH ->
                            broadcast(app, if (running) runningState(app) else NGConst.STATE_NOT_RUNNING)
                    }
                }
            }
            val filter = IntentFilter(NGConst.BROADCAST_ACTION_SERVICE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                app.registerReceiver(receiver, filter)
            }
        }
        return app
    }

    private fun runningState(app: Context) =
        if (NGParser.get(app, NGParser.SPLASH_STATE) == "1") NGConst.STATE_SPLASH else NGConst.STATE_RUNNING

    private fun broadcast(app: Context, state: Int) = main {
        app.sendBroadcast(Intent(NGConst.BROADCAST_ACTION_ACTIVITY)
            .putExtra(NGConst.BC_ACTION, state)
            .setPackage(app.packageName))
    }

    private fun notify(app: Context, text: String) {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(app, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(app)
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(app.applicationInfo.icon)
            .setContentTitle(NGConst.APP_NAME).setContentText(text).build())
    }

    private fun main(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
