/*
 * Answers questions about the app through PackageManager and ActivityManager: its install time and
 * the name of the current process. It also checks whether an activity class has a running task,
 * whether an intent or package resolves, and whether a visible process has the current process as
 * its ":work" child. The intent, package and foreground checks take the package manager and
 * activity manager from HBApplication.context, while the others use the Context passed in.
 * Failures in the install-time and task lookups are reported and become 0 or false.
 */
package com.prinotec.cnframework.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import androidx.annotation.RequiresApi
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.reportException

object HBAppInfoUtil {
    /**
     * 获取当前应用的安装时间
     * @param context
     * @return 当前应用的安装时间
     */
    fun getFirstInstallTime(context: Context): Long {
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            reportException(e)
            // 0 is returned for the install time when this package's own info cannot be found.
            0
        }
    }

    // 通过进程ID获得进程名字
    fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        // A null process list returns null, the same as when no entry has the current pid.
        for (appProcess in mActivityManager.runningAppProcesses ?: return null) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    @RequiresApi(21)
    fun isActivityExists(context: Context, activityClass: Class<*>?): Boolean {
        val intent = Intent(context, activityClass)
        val componentName: ComponentName? = intent.resolveActivity(context.packageManager)
        // Returns false at once when no activity resolves for activityClass, without looking at tasks.
        if (componentName == null) {
            return false
        } else {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            try {
                // Int.MAX_VALUE asks for as many tasks as the system gives. Only each task's base
                // activity is compared, so an activity higher up a task's stack does not count as
                // existing.
                val taskList = am.getRunningTasks(Int.MAX_VALUE)
                if (taskList != null) {
                    for (info in taskList) {
                        if (componentName == info.baseActivity) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                reportException(e)
            }
        }
        return false
    }

    @SuppressLint("WrongConstant")
    fun isIntentAvailable(intent: Intent): Boolean {
        val packageManager = HBApplication.context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)
        return list.size > 0
    }

    @SuppressLint("WrongConstant")
    fun isPackageExist(packageName: String): Boolean {
        val packageManager = HBApplication.context.packageManager
        // An intent with only a package set lets the query match that package's activities, so one
        // result counts as the package being present.
        val intent = Intent().setPackage(packageName)
        val resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
        return resolveInfos.size >= 1
    }

    fun isMainProcessRunningForeground(): Boolean {
        val mActivityManager = HBApplication.context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = mActivityManager.runningAppProcesses
        processes?.forEach {
            // 可见或前台进程，且当前进程为其 ":work" 子进程
            if (it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                // The name is looked up again for each visible process. For example, a current
                // process named app:work matches a visible process named app.
                val currentProcessName = getProcessName(HBApplication.context)
                if (currentProcessName == "${it.processName}:work") {
                    return true
                }
            }
        }
        return false
    }
}
