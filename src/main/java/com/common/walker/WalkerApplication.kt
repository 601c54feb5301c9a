/*
 * Sets up the application in each of its processes. Every process gets the notification channel
 * and the keep-alive service. The main process, named as the package, also starts analytics, ads,
 * activity tracking and the calendar reminder, and the ':work' process starts the ongoing
 * notification and WalkManager. On the main process the lifecycle callbacks keep the activities
 * list and startedActivityCount in step, and the count's moves between zero and one switch
 * WalkManager between foreground and background refresh. The list is also what logout and the
 * delayed close walk through to finish open screens.
 */
package com.common.walker

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.common.walker.common.CalendarReminderManager
import com.common.walker.notifcation.WalkerNotificationManager
import com.common.walker.request.BaseCallback
import com.common.walker.request.LoginRequest
import com.common.walker.request.RequestManager
import com.common.walker.request.ResultData
import com.common.walker.walk.WalkManager
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBAppInfoUtil
import com.prinotec.keepalive.HBPermanentUtils
import com.prinotec.keepalive.PermanentService
import com.prinotec.keepalive.account.HBAccountsKeepAliveUtils

class WalkerApplication : HBApplication() {

    /**
     * Activities that were created and not yet destroyed. Only the lifecycle callbacks registered
     * on the main process fill it, and it is read by logout and by the delayed close after the app
     * goes to the background.
     */
    val activities = mutableListOf<Activity>()

    companion object {
        const val TAG = "WaterApplication"
        const val MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH = "MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH"

        // Assigned early in onCreate; because it is lateinit, reading it before that throws.
        lateinit var instance: WalkerApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        CrashGuard.installForMainLooper()
        WalkerApplication.instance = this

        // Done before the process check, so the channel exists in every process of the app.
        WalkerNotificationManager.initNotificationChannel(this)

        // Process names are compared ignoring case; a process matching neither name skips both
        // branches but still runs keepAliveInit below.
        if (HBAppInfoUtil.getProcessName(this).equals(packageName, true)) {
            runOnMainProcess()
        } else if (HBAppInfoUtil.getProcessName(this).equals("$packageName:work", true)) {
            runOnWorkProcess()
        }

        keepAliveInit()
    }

    private fun keepAliveInit() {
        // The job interval is 15 * 60 * 1000 = 900000 ms, which is 15 minutes.
        val config = HBPermanentUtils.KeepAliveConfig.Builder()
            .setOreoOptimizationEnabled(true)
            //适用于Android 8.0以上，使服务在前台存活，需要接入前台Notification
            .setOreoForceForegroundEnabled(true)
            .setAssistantProcessEnabled(true)
            .setJobScheduleEnabled(true, 15 * 60 * 1000L)
            .setForegroundActivityEnabled(true)
            .build()
        val serviceListener = object : PermanentService.PermanentServiceListener {
            override fun onServiceCreate() {
                HBAccountsKeepAliveUtils.start()
                HBAnalytics.logEvent(context, "permanent_service", "service_create")
            }

            override fun getNotificationID(): Int {
                return WalkerNotificationManager.NOTIFICATION_ID_ONGOING
            }

            // When the ongoing notification is turned off, this returns null, so the service is
            // given no notification of its own.
            override fun getForegroundNotification(): Notification? {
                return if (WalkerNotificationManager.isOngoingNotificationEnabled()) {
                    WalkerNotificationManager.getOngoingNotification(this@WalkerApplication)
                } else {
                    null
                }
            }
        }
        HBPermanentUtils.initKeepAlive(this, config, serviceListener, false)
        HBPermanentUtils.startKeepAlive()
    }

    /**
     * Number of activities currently between onActivityStarted and onActivityStopped; zero means
     * none is visible, which the callbacks treat as the app being in the background.
     */
    var startedActivityCount = 0
        private set

    private fun runOnMainProcess() {
        HBAnalytics.init(Constants.youmengId, RequestManager.channelId, false)
        // The flag defaults to true, so a missing key counts as first launch; it is written false
        // before logging, so the launch event fires once per stored install.
        val isFirstTimeLaunch = HBMMKV.getBoolean(MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH, true)
        if (isFirstTimeLaunch) {
            HBMMKV.putBoolean(MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH, false)
            HBAnalytics.logEvent(context, "launch", "launch", "application")
        }

        HBAdConfigManager.init(
            this,
            Constants.adId,
            RequestManager.channelId,
            "6.0.5",
            false
        )
        if (HBSplashAdManager.isAdPlacementEnable(Constants.adPlacementSplash)) {
            HBSplashAdManager.preloadAd(this, Constants.adPlacementSplash)
        }

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Created during onCreate on the main thread, so the delayed close runs there; it only
            // ever holds that one task, which is why clearing all its messages is enough to cancel
            // it.
            private val handler = Handler()
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStarted(activity: Activity) {
                // Any activity start cancels a pending close-all scheduled by onActivityStopped,
                // so returning within five minutes keeps the screens open.
                handler.removeCallbacksAndMessages(null)
                if (UserInfoManager.isLogin() && activity is MainActivity) {
                    checkLoginStatus()
                }
                // Only the move from 0 to 1 counts as coming to the foreground: starting A (0→1)
                // refreshes, while starting B over it (1→2) and then stopping A (2→1) does
                // nothing.
                if (startedActivityCount == 0) {
                    // 应用切至前台
                    WalkManager.changeToForegroundRefreshMode(context)
                    HBPermanentUtils.refreshNotification()
                    UserInfoManager.updateUserInfo()
                }
                startedActivityCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
                if (startedActivityCount == 0) {
                    // 应用切至后台
                    WalkManager.changeToBackgroundRefreshMode(context)
                    // Scheduled when the count drops to zero, and cancelled by the next
                    // onActivityStarted.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            for (item in activities) {
                                item.finish()
                            }
                        }
                    }, 5 * 60 * 1000) // 5分钟后关闭所有页面
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {
            }

            private fun checkLoginStatus() {
                RequestManager.getRetrofit()
                    .create(LoginRequest::class.java)
                    .checkLoginStatus()
                    .enqueue(object : BaseCallback() {
                        override fun onResponseSucceed(data: ResultData) {
                            // Only the logout code acts; any other successful response is ignored.
                            if (data.code == RequestManager.REQUEST_SHOULD_LOGOUT) {
                                logout()
                            }
                        }
                    })
            }
        })
        if (CalendarReminderManager.isCalendarPermissionsGranted()) {
            CalendarReminderManager.insertCalendarEvent()
        }
    }

    /**
     * The ongoing notification and step tracking start only in the ':work' process.
     */
    private fun runOnWorkProcess() {
        WalkerNotificationManager.initNotification(this)
        WalkManager.init(this)
    }

    /**
     * Clears the stored token and user info, then finishes every tracked activity. A MainActivity
     * first starts a fresh MainActivity with no transition animation, so the app lands on a new
     * main screen while logged out.
     */
    fun logout() {
        UserInfoManager.setToken("")
        UserInfoManager.setUserInfo(null)
        for (item in activities) {
            if (item is MainActivity) {
                item.startActivity(Intent(item, MainActivity::class.java))
                item.overridePendingTransition(0, 0)
            }
            item.finish()
        }
    }
}
