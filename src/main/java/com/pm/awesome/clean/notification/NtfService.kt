/*
 * Runs a foreground service that keeps a persistent custom notification on screen and watches
 * which app is in front. The notification shows a memory-usage percent, shortcut buttons and a
 * flashlight state icon. Callers start or stop the service through the companion helpers. Both
 * onCreate and onStartCommand post the notification under id 208 and subscribe once to a
 * foreground-package stream. Each emission only triggers checkForegroundApp, which reads the front
 * package itself and uses the shared recentPackages list to decide when to pass it to
 * ForegroundAppHandler.
 */
package com.pm.awesome.clean.notification

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.SplashActivity
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.WallpaperHolder
import com.pm.awesome.clean.lock.UsageStatsWatcher
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.lock.ForegroundAppHandler
import com.pm.awesome.clean.view.BitmapCallback
import com.pm.awesome.clean.view.CircleProgressDrawer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class NtfService : Service() {
    companion object {

        /**
         * Shared by every instance and call. It holds the packages seen since the last switch to
         * an unlocked app. checkForegroundApp clears it, appends to it, reads its last entry, and
         * stops early when it holds "UNLOCKED:" plus the current package.
         */
        val recentPackages = ArrayList<String>()

        fun launchService(context: Context, tag: String) {
            try {
                // Does nothing when AppConfig.isServiceAllowed is false. On API 26+ a service
                // started with startForegroundService must call startForeground soon after, which
                // onStartCommand does. Any exception from starting is printed and swallowed.
                if (!AppConfig.isServiceAllowed) {
                    return
                }
                val intentStartService = Intent(context, NtfService::class.java)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentStartService)
                } else {
                    context.startService(intentStartService)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun stopService(context: Context) {
            try {
                context.stopService(Intent(context, NtfService::class.java))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 处于前台的应用
         */
        private fun onForegroundPackage(ntfService: NtfService, msg: String) {
            try {
                // The emitted name in msg is ignored, because the check queries the front app
                // again on its own. Errors are printed here, so they never reach the stream's
                // error handler.
                ntfService.checkForegroundApp()

            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

        private fun onForegroundError(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Handle of the single foreground-package subscription. observeForegroundApp subscribes again
     * only when this is null or disposed, and onDestroy disposes it.
     */
    var foregroundDisposable: Disposable? = null

    /**
     * Receives the rendered progress bitmap and writes it into iv_icon_2 of the given RemoteViews.
     * It only takes effect if it runs before the notification is built.
     */
    class IconBitmapTarget(private val views: RemoteViews) : BitmapCallback {
        override fun onBitmapReady(bitmap: Bitmap?) {
            views.setImageViewBitmap(R.id.iv_icon_2, bitmap)
        }
    }

    @SuppressLint("ServiceCast")
    fun buildNotification(context: Context): Notification {
        val builder: NotificationCompat.Builder
        val customContentView = RemoteViews(context.packageName, R.layout.notification_permanent)
        val coolingStyle = WallpaperHolder.getInstance().getStyle(4)
        // Style value 0 selects the _n drawable and any other value selects the _w drawable; the
        // same rule applies to the iv_icon_3 icon below.
        val coolingIconRes: Int = if (coolingStyle == 0) {
            R.drawable.icon_jiangwen_n
        } else {
            R.drawable.icon_jiangwen_w
        }
        customContentView.setImageViewResource(R.id.iv_icon_cooling, coolingIconRes)
        val weChatStyle = WallpaperHolder.getInstance().getStyle(0)
        val weChatIconRes: Int = if (weChatStyle == 0) {
            R.drawable.ic_ntf_we_chat
        } else {
            R.drawable.ic_ntf_we_chat_w
        }
        customContentView.setImageViewResource(R.id.iv_icon_3, weChatIconRes)
        val cleanIntent = Intent(context, SplashActivity::class.java)
        // Each shortcut gets its own request code (1001, 1002, 1007, 1003, 1005). PendingIntents
        // whose intents differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would
        // overwrite one shortcut's extras with another's.
        val cleanId = 1001
        AppUtils.putNotificationExtras(cleanIntent, 1, cleanId)
        val cleanPendingIntent =
            PendingIntent.getActivity(context, cleanId, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        customContentView.setOnClickPendingIntent(R.id.rl_layout_1, cleanPendingIntent)


        val totalMemory = AppUtils.getTotalMemory()
        val remainMemory = AppUtils.getAvailableMemory(context)
        // Used memory as a truncated whole percent: with 8000 total and 2000 available, 100 * 6000
        // / 8000 = 75.
        val percent = (100f * (totalMemory - remainMemory) / totalMemory).toInt()
        val drawable = CircleProgressDrawer(context)
        customContentView.setTextViewText(
            R.id.tv_accelerate, "$percent%"
        )
        val boostStyle = WallpaperHolder.getInstance().getStyle(1)
        // Style 0 keeps the percent text black, and any other style uses the tt_skip_red color.
        val textColor: Int = if (boostStyle == 0) Color.BLACK else {
            context.resources.getColor(R.color.tt_skip_red)
        }
        customContentView.setTextColor(R.id.tv_accelerate, textColor)
        val target = IconBitmapTarget(customContentView)
        drawable.prepare()
        drawable.progress = percent
        drawable.callback = target
        // Converts the percent to degrees, so 75% gives 270.
        val sweepAngle = percent * 3.6f
        var mFgCanvas = drawable.foregroundCanvas
        // Drawing happens only when the drawable has a foreground canvas after prepare. Otherwise
        // no bitmap is set and iv_icon_2 keeps its layout image.
        if (mFgCanvas != null) {
            // Clears the foreground layer, then redraws the background bitmap from srcRect into
            // bounds.
            mFgCanvas.drawPaint(drawable.clearPaint)
            mFgCanvas = drawable.foregroundCanvas
            mFgCanvas!!.drawBitmap(drawable.backgroundBitmap!!, drawable.srcRect, drawable.bounds!!, drawable.paint)
            // With the drawable's xfermode set, draws a wedge from the top (-90 degrees) sweeping
            // counterclockwise over the remaining 360 - sweepAngle degrees. At 75% that sweep is
            // -90 degrees, which covers the quarter left of twelve o'clock.
            drawable.paint!!.xfermode = drawable.xfermode
            drawable.foregroundCanvas!!.drawArc(
                drawable.bounds!!,
                -90f,
                -(360 - sweepAngle),
                true,
                drawable.paint!!
            )
            // Resets the xfermode so the icon, drawn below with the same paint, is composited
            // normally.
            drawable.paint!!.xfermode = null
            // Lays the overlay and then the icon onto the output canvas before handing
            // outputBitmap to IconBitmapTarget.
            drawable.outCanvas!!.drawBitmap(
                drawable.overlayBitmap!!,
                drawable.overlaySrcRect,
                drawable.outBounds!!,
                null
            )
            drawable.outCanvas!!.drawBitmap(drawable.iconBitmap!!, null, drawable.bounds!!, drawable.paint)
            drawable.callback!!.onBitmapReady(drawable.outputBitmap)
        }


        val boostIntent = Intent(context, SplashActivity::class.java)
        val boostId = 1002
        AppUtils.putNotificationExtras(boostIntent, 1, boostId)
        val boostPendingIntent = PendingIntent.getActivity(
            context, boostId, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        customContentView.setOnClickPendingIntent(R.id.rl_layout_2, boostPendingIntent)

        val coolingIntent = Intent(context, SplashActivity::class.java)
        val coolingId = 1007
        AppUtils.putNotificationExtras(coolingIntent, 1, coolingId)
        val coolingPendingIntent = PendingIntent.getActivity(
            context,
            coolingId,
            coolingIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        customContentView.setOnClickPendingIntent(R.id.rl_layout_cooling, coolingPendingIntent)

        val weChatIntent = Intent(context, SplashActivity::class.java)
        val weChatId = 1003
        AppUtils.putNotificationExtras(weChatIntent, 1, weChatId)
        val weChatPendingIntent = PendingIntent.getActivity(context, weChatId, weChatIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        customContentView.setOnClickPendingIntent(R.id.rl_layout_3, weChatPendingIntent)


        val flashlightIntent = Intent(context, MainActivity::class.java)
        val flashlightId = 1005
        AppUtils.putNotificationExtras(flashlightIntent, 1, flashlightId)
        val flashlightPendingIntent = PendingIntent.getActivity(context, flashlightId, flashlightIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        customContentView.setOnClickPendingIntent(R.id.rl_layout_5, flashlightPendingIntent)
        // The flashlight icon reflects AppConfig.isFlashLightOn at build time and changes only
        // when the notification is built and posted again.
        val flashState = AppConfig.isFlashLightOn
        val flashResId = if (flashState) {
            R.drawable.ic_ntf_light_on
        } else {
            R.drawable.ic_ntf_light_off
        }
        customContentView.setImageViewResource(R.id.iv_icon_5, flashResId)
        // This channel id must match the one created below on API 26+.
        builder = NotificationCompat.Builder(
            context, context.packageName + ".channel_permanent_service_no_sound"
        )
        builder.setSmallIcon(R.drawable.ic_ntf_icon)
            .setVibrate(null)
            .setSound(null)
        builder.setOnlyAlertOnce(true).setCustomContentView(customContentView)
        val notification = builder.build()
        // Uses this service's own NotificationManager, not the context argument. The channel is
        // created before the notification reaches startForeground, so it exists when posted.
        // Calling create again with the same id adds no second channel.
        val mNotifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.packageName + ".channel_permanent_service_no_sound",
                "clean_tool", NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            mNotifyManager.createNotificationChannel(channel)
        }
        return notification
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        try {
            // Posts the notification in the foreground under id 208. onStartCommand uses the same
            // id, so later calls replace the notification instead of adding another. Failures are
            // printed, and the watcher still starts.
            startForeground(
                208,
                buildNotification(this)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        observeForegroundApp(this)
    }

    override fun onDestroy() {
        // Removes the notification and ends the foreground-package subscription.
        stopForeground(true)
        if (foregroundDisposable != null && !foregroundDisposable!!.isDisposed) {
            foregroundDisposable!!.dispose()
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            startForeground(
                208,
                buildNotification(this)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        observeForegroundApp(this)
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 监听正在使用的程序
     */
    fun observeForegroundApp(context: Context) {
        // Keeps a single live subscription. Without this guard, onCreate and every onStartCommand
        // would each add another watcher.
        if (foregroundDisposable == null || foregroundDisposable!!.isDisposed) {
            val watcher = UsageStatsWatcher(context)
            // The stream is subscribed on the io scheduler and its results are handled on the main
            // thread. As a result, checkForegroundApp and its updates to recentPackages run on the
            // main thread.
            val subscription = watcher.getForegroundPackage()!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ foregroundPackage -> onForegroundPackage(this, foregroundPackage) },
                    { throwable -> onForegroundError(throwable) })
            foregroundDisposable = subscription
            compositeDisposable.add(subscription)
        }
        return
    }


    val compositeDisposable = CompositeDisposable()

    fun checkForegroundApp() {

        // Nothing is checked while AppConfig.isEnabled is false.
        if (!AppConfig.isEnabled) {
            return
        }
        var packageName = ""
        try {
            val usageStatsManager =
                getSystemService(USAGE_STATS_SERVICE) as UsageStatsManager
            val time = System.currentTimeMillis()
            // Queries the last hour of events (1000 * 60 * 60 = 3,600,000 ms). The loop reuses one
            // Event object and keeps overwriting packageName, so the last MOVE_TO_FOREGROUND event
            // in the returned order wins.
            val events =
                usageStatsManager.queryEvents(time - 1000 * 60 * 60, time)
            val event = UsageEvents.Event()
            while (events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.packageName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Fallback when no foreground event was found or the query threw: the top activity of the
        // first running task. If this also fails, packageName stays empty and the method returns.
        if (packageName.isEmpty()) {
            try {
                packageName =
                    (getSystemService(ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(
                        1
                    )[0].topActivity!!.packageName
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (packageName.isEmpty()) {
            return
        }
        val appInfo =
            AppLockManager.getInstance(this@NtfService).findAppInfo(packageName)
        // A package with no AppLockManager record, or with locking turned off, resets the history.
        // This service's own package is exempt, so showing its own screens keeps the history.
        if ((appInfo == null || !appInfo.isLockEnabled) && packageName != this@NtfService.packageName) {
            // 如果不包括，认为已经切换到其他非锁定 app
            recentPackages.clear()
            return
        }

        // 如果锁屏列表不包括，认为是其他的应用
        if (packageName != this@NtfService.packageName && !recentPackages.contains(
                packageName
            )
        ) {
            // This point is reached for a locked app not yet in the history, which means a switch
            // from a different locked app, so the history restarts.
            recentPackages.clear()
        }

        // 是否已经解锁，在锁定列表中是否有当前 app 的锁定记录
        if (recentPackages.contains("UNLOCKED:$packageName")) {
            return
        }
        // 一直都是锁定
        if (this@NtfService.packageName == packageName) {
            // The own package is appended without handling, and it is appended again on every
            // check while it stays in front.
            recentPackages.add(packageName)
            return
        }
        // If the app matches the last entry, it was already handled, so repeated emissions do not
        // trigger it again.
        if (!recentPackages.isEmpty() && packageName == recentPackages[recentPackages.size - 1]) {
            return
        }
        // Example: opening locked app A with an empty history adds A and calls handle(A), and
        // later checks stop because A is last. If this app's package then comes to the front, the
        // list becomes [A, own]. Returning to A finds own last, so A is appended and handled
        // again.
        recentPackages.add(packageName)
        val handler = ForegroundAppHandler.getInstance(this)
        handler.handle(packageName)
    }

}
