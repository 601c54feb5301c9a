/*
 * Posts and refreshes a persistent step-count notification and schedules hourly reminder
 * notifications. initNotificationChannel must run first, because it fills notificationManager and
 * creates the two channels that the other methods post to. initNotification then sets fourteen
 * daily alarms aimed at AlarmNotificationReceiver. It also registers an observer that rebuilds the
 * ongoing notification through getOngoingNotification whenever the today-step value changes. The
 * enable flag stored in HBMMKV is shared state: enableOngoingNotification and
 * disableOngoingNotification write it, and the observer reads it before each refresh.
 */
package com.common.walker.notifcation

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.common.walker.R
import com.common.walker.SplashActivity
import com.common.walker.common.CommonUtils
import com.common.walker.walk.WalkManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import java.util.Calendar

object WalkerNotificationManager {
    /**
     * Distinct request codes keep the PendingIntents apart, since FLAG_UPDATE_CURRENT would
     * otherwise overwrite one intent's extras with another's; alarm codes run from 1002 to 1015,
     * one per hour slot.
     */
    const val REQUEST_CODE_ONGOING_NOTIFICATION = 1000
    const val REQUEST_CODE_NORMAL_NOTIFICATION = 1001
    const val REQUEST_CODE_ALARM = 1002

    const val NOTIFICATION_CHANNEL_ID_ONGOING = "NOTIFICATION_CHANNEL_ID_ONGOING_1000"
    const val NOTIFICATION_CHANNEL_ID_NORMAL = "NOTIFICATION_CHANNEL_ID_NORMAL_1000"

    /**
     * Fixed IDs make each notify replace the earlier notification of the same kind instead of
     * stacking a new one.
     */
    const val NOTIFICATION_ID_ONGOING = 1000
    const val NOTIFICATION_ID_NORMAL = 1001

    /**
     * Set only by initNotificationChannel; any notify or cancel before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationManager: NotificationManager
    /**
     * Read with a default of true, so the ongoing notification counts as enabled until
     * disableOngoingNotification stores false.
     */
    const val MMKV_ENABLE_ONGOING_NOTIFICATION = "MMKV_ENABLE_ONGOING_NOTIFICATION"

    /**
     * 开启常驻通知栏
     */
    fun enableOngoingNotification(context: Context) {
        // The flag is saved before posting, so an observer refresh that runs afterwards keeps the
        // notification up.
        HBMMKV.putBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, true)
        val notification = getOngoingNotification(context)
        notificationManager.notify(NOTIFICATION_ID_ONGOING, notification)
    }

    /**
     * 关闭常驻通知栏
     */
    fun disableOngoingNotification(context: Context) {
        // Storing false also stops the step observer from posting the notification again after it
        // is cancelled.
        HBMMKV.putBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, false)
        cancelOngoingNotification()
    }

    /**
     * 取消常驻通知栏
     */
    private fun cancelOngoingNotification() {
        notificationManager.cancel(NOTIFICATION_ID_ONGOING)
        Log.d("NotificationManager", "cancelOngoingNotification")
    }

    fun isOngoingNotificationEnabled(): Boolean {
        return HBMMKV.getBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, true)
    }

    /**
     * 获取常驻通知
     */
    fun getOngoingNotification(context: Context): Notification {
        // Today's count feeds every text below; for example, 2500 steps shows "30%" and "2500".
        val stepCount = WalkManager.getTodayStep()

        // The collapsed view carries only the percentile and step count; the expanded view below
        // adds distance and time.
        val normalContentView =
            RemoteViews(context.packageName, R.layout.layout_ongoing_notification)
        normalContentView.setTextViewText(
            R.id.moreThanTextView,
            "${getMoreThanPercent(stepCount)}%"
        )
        normalContentView.setTextViewText(R.id.stepTextView, "$stepCount")

        val bigContentView =
            RemoteViews(context.packageName, R.layout.layout_big_ongoing_notification)
        bigContentView.setTextViewText(R.id.moreThanTextView, "${getMoreThanPercent(stepCount)}%")
        bigContentView.setTextViewText(R.id.stepTextView, "$stepCount")
        bigContentView.setTextViewText(
            R.id.kilometreTextView,
            String.format("%.2f", (CommonUtils.getDistanceByStep(stepCount))) + "公里"
        )

        // Seconds are discarded: hours 0 and minutes 25 gives "25分钟", and hours 1 and minutes 5
        // gives "1小时5分钟".
        val (hours, minutes, seconds) = CommonUtils.getTimeByStep(stepCount)
        val useTime: String =
            if (hours == 0) "${minutes}分钟" else "${hours}小时${minutes}分钟"
        bigContentView.setTextViewText(R.id.timeTextView, "$useTime")

        val resultIntent = Intent(context, SplashActivity::class.java)
        // NEW_TASK allows the start from outside an activity, and CLEAR_TOP with SINGLE_TOP reuses
        // an existing SplashActivity instead of stacking another.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // This extra marks the launch as coming from the ongoing notification, as opposed to the
        // reminder's EXTRA_ALARM_NOTIFICATION_CLICKED.
        resultIntent.putExtra("EXTRA_ONGOING_NOTIFICATION_CLICKED", true)
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            REQUEST_CODE_ONGOING_NOTIFICATION,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mBuilder =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_ONGOING).apply {
                setCustomContentView(normalContentView)
                setCustomBigContentView(bigContentView)
                // Ongoing means the user cannot swipe it away; only cancelOngoingNotification
                // removes it.
                setOngoing(true)
                setSmallIcon(R.drawable.ic_notification_little_walker)
                setTicker(context.getString(R.string.app_name))
                setPriority(NotificationCompat.PRIORITY_DEFAULT)
                setWhen(System.currentTimeMillis())
                setContentIntent(resultPendingIntent)
                setOnlyAlertOnce(true) // 多次更新只提醒一次
                // The zero vibration and null sound keep refreshes silent below Android 8.0; from
                // 8.0 on, the silenced channel settings apply instead.
                setVibrate(longArrayOf(0)) //设置震动频率
                setSound(null)
            }
        Log.d("NotificationManager", "updateOngoingNotification steps:$stepCount")
        return mBuilder.build()
    }

    /**
     * Maps steps to a fixed percentage bucket: 0 gives 0, 1–100 gives 5, 2500 gives 30, 6000 gives
     * 80, and anything above 8000 gives 99.
     */
    private fun getMoreThanPercent(step: Int): Int {
        return when {
            step == 0 -> 0

            1 <= step && 100 >= step -> {
                5
            }
            101 <= step && 500 >= step -> {
                10
            }
            501 <= step && 1000 >= step -> {
                20
            }
            1001 <= step && 3000 >= step -> {
                30
            }
            3001 <= step && 5000 >= step -> {
                50
            }
            5001 <= step && 8000 >= step -> {
                80
            }
            else -> 99
        }
    }

    /**
     * Channels are created only when missing, because Android keeps a channel's sound and
     * importance once it exists, so these settings take effect only on first creation.
     */
    fun initNotificationChannel(context: Context) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //是否支持Android8.0，如果支持则创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //常驻通知栏
            var mChannel =
                notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_ONGOING)
            if (mChannel == null) {
                mChannel =
                    NotificationChannel(
                        NOTIFICATION_CHANNEL_ID_ONGOING,
                        "常驻通知栏",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                // The ongoing channel uses default importance, which would normally play a sound,
                // so sound, vibration and lights are turned off to keep step updates quiet.
                mChannel.setSound(null, null)
                mChannel.enableVibration(false)
                mChannel.enableLights(false)
                notificationManager.createNotificationChannel(mChannel)
            }
            //普通通知
            var channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_NORMAL)
            if (channel == null) {
                channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_NORMAL,
                    "通知",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager.createNotificationChannel(channel)
            }
        }
        Log.d("NotificationManager", "init")
    }

    fun initNotification(context: Context) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        // 86,400,000 ms is the repeat interval; HOUR_AN_HOUR spaces the fourteen slots from 8:00
        // through 21:00.
        val HOUR_24 = 24 * 60 * 60 * 1000L
        val HOUR_AN_HOUR = 60 * 60 * 1000L

        // 8点为起始时间
        calendar.set(Calendar.HOUR_OF_DAY, 8)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // This is always today's 8:00, even when it has already passed; the per-slot shift below
        // moves passed hours to tomorrow.
        val time = calendar.timeInMillis
        val alarmManager: AlarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val pushNotification = Intent(context, AlarmNotificationReceiver::class.java)
        // 8时到21时每小时发送提醒通知
        repeat(14) { i ->
            // An hour already passed today starts tomorrow, so it does not go off at once.
            val triggerAtTime = (time + HOUR_AN_HOUR * i).let { if (it < System.currentTimeMillis()) it + HOUR_24 else it }
            // Each alarm gets its own Intent copy; together with its own request code, this keeps
            // the fourteen PendingIntents separate.
            val intent = Intent(pushNotification)
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_ALARM + i,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // RTC_WAKEUP wakes the device at wall-clock time, and each slot repeats every 24
            // hours; since Android 4.4, repeating alarms are delivered inexactly.
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                triggerAtTime,
                HOUR_24,
                pendingIntent
            )
        }

        // 今日步数变化时刷新常驻通知
        val stepObserver = object : ContentObserver(Handler()) {
            // Every change rebuilds the whole notification under the same ID, and setOnlyAlertOnce
            // keeps these updates from alerting again.
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                if (isOngoingNotificationEnabled()) {
                    notificationManager.notify(NOTIFICATION_ID_ONGOING, getOngoingNotification(context))
                }
            }
        }
        // Refreshes depend on HBMMKV calling this observer for the today-step key; Handler() binds
        // to the calling thread's Looper, so this method needs a thread that has one.
        HBMMKV.registerObserver(context, stepObserver, "MMKV_TODAY_STEP")
        Log.d("NotificationManager", "initAlarmForNotification")
    }

    /**
     * 发送定时提醒通知
     */
    fun sendAlarmNotification(context: Context) {
        // The reminder text is fixed and does not depend on step data.
        val contentView = RemoteViews(context.packageName, R.layout.layout_normal_notification)
        contentView.setTextViewText(R.id.stepsDesc, "您有活跃金币待领取")
        contentView.setTextViewText(R.id.desc, "不要忘记领取金币哦～")

        val resultIntent = Intent(context, SplashActivity::class.java)
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        resultIntent.putExtra("EXTRA_ALARM_NOTIFICATION_CLICKED", true)
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            REQUEST_CODE_NORMAL_NOTIFICATION,
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mBuilder =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_NORMAL).apply {
                setCustomContentView(contentView)
                // PRIORITY_MAX gives heads-up display below Android 8.0, where the channel
                // importance does not apply.
                priority = NotificationCompat.PRIORITY_MAX
                setWhen(System.currentTimeMillis())
                setAutoCancel(true) //点击通知便删除该通知
                setTicker(context.getString(R.string.app_name)) //设置来了提示
                setSmallIcon(R.drawable.ic_notification_little_walker)   //必须设置
                setContentIntent(resultPendingIntent)
            }
        // Reusing NOTIFICATION_ID_NORMAL means a new reminder replaces an unread one, so they do
        // not pile up.
        notificationManager.notify(NOTIFICATION_ID_NORMAL, mBuilder.build())
        Log.d("NotificationManager", "sendAlarmNotification")
        // Records that a reminder was shown, separately from any click.
        HBAnalytics.logEvent(context, "alarm_notification", "sent")
    }
}
