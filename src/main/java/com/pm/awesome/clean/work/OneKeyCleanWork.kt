/*
 * Runs a daily background job that reports phone junk through a notification that opens the
 * one-click clean activity. If one-key clean is enabled and no junk size is stored, doWork
 * registers with EventBus and starts a CleanManager scan. When that scan finishes, onMessageEvent
 * passes the junk list to CleanScheduler, posts the notification and stores the total size. If a
 * size is already stored, the notification is posted right away. Whether enabled or not, every run
 * ends by calling scheduleDailyClean, which enqueues the next one-time request for noon and so
 * keeps the chain going.
 */
package com.pm.awesome.clean.work

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pets.vacation.android.R
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.CleanScheduler
import com.pm.awesome.clean.task.manager.JunkItem
import com.pm.awesome.clean.task.manager.JunkItemUtils
import com.pm.awesome.clean.task.manager.ScanStateEvent
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.concurrent.TimeUnit

class OneKeyCleanWork(val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Set only when doWork starts a scan; onMessageEvent dereferences it with !!, so it depends on
     * that order.
     */
    var cleaner: CleanManager? = null
    /**
     * Returns success right after starting the scan; the scan result arrives later through
     * EventBus, not within this call.
     */
    override fun doWork(): Result {
        if (AppConfig.isOneKeyCleanEnabled()) {
            val junkSize = AppConfig.getJunkSize()
            if (junkSize <= 0) {
                EventBus.getDefault().register(this)
                cleaner = CleanManager.getInstance()
                cleaner!!.startScan(appContext)
            } else {
                showCleanNotification(appContext, junkSize)
            }
        }
        scheduleDailyClean(appContext)
        return Result.success()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScanStateEvent?) {
        // This only works after a scan this worker started, because cleaner must be set. It acts on
        // the first scan-finished event (state 2) and then unregisters.
        if (event?.state != 2) {
            return
        }
        var list: ArrayList<JunkItem> = JunkItemUtils.getJunkItems(appContext) as ArrayList<JunkItem>
        // Creates the shared scheduler lazily, checking again inside the lock so that two callers
        // racing here build only one instance.
        if (CleanScheduler.instance == null) {
            synchronized(CleanScheduler::class.java) {
                if (CleanScheduler.instance == null) {
                    CleanScheduler.instance = CleanScheduler()
                }
            }
        }
        CleanScheduler.instance!!.clean(list)
        // The size shown and stored is read after clean has been called on the list.
        showCleanNotification(appContext, cleaner!!.getTotalJunkSize())
        AppConfig.setJunkSize(cleaner!!.getTotalJunkSize())
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示手机垃圾提醒通知
     */
    @SuppressLint("ServiceCast")
    fun showCleanNotification(context: Context, cleanableSize: Long) {
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_get_red_packet)
        val intent = Intent(context, OneClickCleanActivity::class.java)
        AppUtils.setNotificationClickFrom(intent, 3, 1001)
        // Request code 1001 with FLAG_UPDATE_CURRENT means each new notification reuses the same
        // PendingIntent and replaces its extras; FLAG_IMMUTABLE satisfies newer Android versions,
        // which require a mutability flag.
        val contentPendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val v: Array<String> = AppUtils.formatSize(cleanableSize, null, 1)
        // The code treats v[0] as the number text and appends v[1] directly after it.
        val split = "手机垃圾已达" + v[0] + v[1]
        val builder = SpannableStringBuilder(split)
        val what = ForegroundColorSpan(Color.parseColor("#FFFF9900"))
        // The span covers exactly the v[0] characters after the six-character prefix; for example,
        // v[0] "1.2" colours characters 6 to 9.
        builder.setSpan(what, "手机垃圾已达".length, "手机垃圾已达".length + v[0].length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        remoteViews.setTextViewText(R.id.tv_main_title, builder)
        remoteViews.setTextViewText(R.id.tv_sub_title, "即将出现严重卡顿，内存不足，影响使用")
        // This channel id must match the one created below, or the notification will not show on
        // API 26 and above.
        val notification: Notification = NotificationCompat.Builder(context, context.packageName + ".channel_go_one_key_clean")
                .setSmallIcon(R.drawable.ic_ntf_icon)
                .setCustomContentView(remoteViews)
                .setCustomContentView(remoteViews)
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(true)
                .build()
        val notificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating an existing channel again does not reset the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(context.packageName + ".channel_go_one_key_clean", "one_key_clean", NotificationManager.IMPORTANCE_LOW))
        }
        // A fixed id of 210 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(210, notification)
    }

    companion object {
        // 初始化任务
        @JvmStatic
        fun scheduleDailyClean(context: Context) {
            // Locking on the class keeps two callers in the same process from interleaving the
            // cancel and enqueue steps.
            synchronized(OneKeyCleanWork::class.java) {
                // Removes any request with this tag before adding the new one, so at most one
                // request with the tag is left by this method.
                WorkManager.getInstance(context.applicationContext).cancelAllWorkByTag("one_key_clean")
                val currentTime = Calendar.getInstance()
                val targetTime = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 12)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
                // For example, at 15:30 today's 12:00 has already passed, so the target becomes
                // tomorrow at 12:00 and the delay is 20.5 hours; at 09:00 the delay is 3 hours.
                // The millisecond field keeps its current value.
                if (targetTime.before(currentTime)) {
                    targetTime.add(Calendar.HOUR_OF_DAY, 24)
                }
                val initialDelay = targetTime.timeInMillis - currentTime.timeInMillis
                var second = initialDelay / 1000
                val workRequest: OneTimeWorkRequest =
                    OneTimeWorkRequest.Builder(OneKeyCleanWork::class.java)
                            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                            .addTag("one_key_clean").build()
                try {
                    val workInfos = WorkManager.getInstance(context.applicationContext).getWorkInfosByTag("one_key_clean").get()
                    val size = workInfos.size
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The new request carries the same tag, so the next call to this method cancels it
                // if it has not yet run.
                WorkManager.getInstance(context.applicationContext).enqueue(workRequest)
            }
        }
    }
}
