package com.common.walker.walk

import android.content.Context
import android.database.ContentObserver
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.prinotec.cnframework.mmkv.HBMMKV
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Today's steps. Only the ":work" process counts them (init, from the device's step sensor); every
 * process reads them from HBMMKV, and a change of MMKV_TODAY_STEP is announced through
 * HBMMKVProvider, so the Home header and the ongoing notification follow it. The count starts
 * again at 0 on a new day.
 */
object WalkManager {
    const val TAG = "WalkManager"

    const val MMKV_TODAY_STEP = "MMKV_TODAY_STEP"
    const val MMKV_TODAY_STEP_DATE = "MMKV_TODAY_STEP_DATE"
    const val MMKV_LAST_GET_COINS_STEP = "MMKV_LAST_GET_COINS_STEP"
    const val MMKV_LAST_GET_COINS_STEP_DATE = "MMKV_LAST_GET_COINS_STEP_DATE"
    /**
     * The last reading of the step counter (steps since the device booted), -1 before the first.
     */
    const val MMKV_STEP_COUNTER_VALUE = "MMKV_STEP_COUNTER_VALUE"
    /**
     * Written by the main process when the app comes and goes, read by the ":work" process.
     */
    const val MMKV_FOREGROUND_REFRESH_MODE = "MMKV_WALK_FOREGROUND_REFRESH_MODE"

    /**
     * In the background the sensor may hold steps back for up to 30 s and report them together,
     * which saves power; no step is lost.
     */
    private const val BACKGROUND_MAX_REPORT_LATENCY_US = 30 * 1000 * 1000

    private var context: Context? = null
    private var handler: Handler? = null
    private var sensorManager: SensorManager? = null
    private var stepSensor: Sensor? = null
    private var notifyPending = false

    @get:JvmName("todayStepValue")
    val todayStep: Int
        get() = if (HBMMKV.getString(MMKV_TODAY_STEP_DATE, "") == today()) HBMMKV.getInt(MMKV_TODAY_STEP, 0) else 0

    fun getTodayStep(): Int = todayStep

    /**
     * todayStep when coins were last claimed for steps; 0 on a day without a claim.
     */
    var lastGetCoinsStep: Int
        get() = if (HBMMKV.getString(MMKV_LAST_GET_COINS_STEP_DATE, "") == today()) HBMMKV.getInt(MMKV_LAST_GET_COINS_STEP, 0) else 0
        set(value) {
            HBMMKV.putString(MMKV_LAST_GET_COINS_STEP_DATE, today())
            HBMMKV.putInt(MMKV_LAST_GET_COINS_STEP, value)
        }

    /**
     * Steps taken today since the last claim.
     */
    val todayStepInc: Int
        get() = (todayStep - lastGetCoinsStep).coerceAtLeast(0)

    /**
     * Starts counting. Runs in the ":work" process only.
     */
    fun init(context: Context) {
        val appContext = context.applicationContext ?: context
        this.context = appContext
        handler = Handler(Looper.getMainLooper())
        sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        // The detector reports each step as it is taken; the counter is used where there is none.
        stepSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
            ?: sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (stepSensor == null) {
            Log.d(TAG, "no step sensor")
        }
        registerSensor()
        HBMMKV.registerObserver(appContext, object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                registerSensor()
            }
        }, MMKV_FOREGROUND_REFRESH_MODE)
        // A new day may have begun while the process was not running.
        startNewDayIfNeeded()
        scheduleNewDay()
        notifyStepChanged()
    }

    fun changeToForegroundRefreshMode(context: Context) {
        HBMMKV.putBoolean(MMKV_FOREGROUND_REFRESH_MODE, true)
        HBMMKV.notifyChange(context, MMKV_FOREGROUND_REFRESH_MODE)
    }

    fun changeToBackgroundRefreshMode(context: Context) {
        HBMMKV.putBoolean(MMKV_FOREGROUND_REFRESH_MODE, false)
        HBMMKV.notifyChange(context, MMKV_FOREGROUND_REFRESH_MODE)
    }

    private fun registerSensor() {
        val manager = sensorManager ?: return
        val sensor = stepSensor ?: return
        manager.unregisterListener(sensorListener)
        if (HBMMKV.getBoolean(MMKV_FOREGROUND_REFRESH_MODE, false)) {
            manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI)
        } else {
            manager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, BACKGROUND_MAX_REPORT_LATENCY_US)
        }
        Log.d(TAG, "registerSensor type:${sensor.type}")
    }

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val type = event.sensor?.type ?: stepSensor?.type
            if (type != stepSensor?.type) {
                return
            }
            when (type) {
                Sensor.TYPE_STEP_DETECTOR -> addSteps(1)
                Sensor.TYPE_STEP_COUNTER -> onStepCounterChanged(event.values[0].toInt())
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * The counter gives the steps since boot: the first reading only sets the base, and a reading
     * below the last one means the device has restarted, so all of it is new.
     */
    private fun onStepCounterChanged(value: Int) {
        val last = HBMMKV.getInt(MMKV_STEP_COUNTER_VALUE, -1)
        HBMMKV.putInt(MMKV_STEP_COUNTER_VALUE, value)
        val steps = when {
            last < 0 -> 0
            value >= last -> value - last
            else -> value
        }
        addSteps(steps)
    }

    private fun addSteps(steps: Int) {
        startNewDayIfNeeded()
        if (steps <= 0) {
            return
        }
        HBMMKV.putInt(MMKV_TODAY_STEP, HBMMKV.getInt(MMKV_TODAY_STEP, 0) + steps)
        notifyStepChanged()
    }

    private fun startNewDayIfNeeded() {
        val today = today()
        if (HBMMKV.getString(MMKV_TODAY_STEP_DATE, "") != today) {
            HBMMKV.putString(MMKV_TODAY_STEP_DATE, today)
            HBMMKV.putInt(MMKV_TODAY_STEP, 0)
            notifyStepChanged()
        }
    }

    /**
     * One notice for all the steps of a batch: the observers run once the batch is stored.
     */
    private fun notifyStepChanged() {
        val context = context ?: return
        if (notifyPending) {
            return
        }
        notifyPending = true
        handler?.post {
            notifyPending = false
            HBMMKV.notifyChange(context, MMKV_TODAY_STEP)
        }
    }

    private val newDayRunnable = Runnable {
        startNewDayIfNeeded()
        scheduleNewDay()
    }

    /**
     * Shows 0 at midnight even when no step comes.
     */
    private fun scheduleNewDay() {
        val now = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = now
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        handler?.removeCallbacks(newDayRunnable)
        handler?.postDelayed(newDayRunnable, calendar.timeInMillis - now)
    }

    private fun today(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis()))
    }
}
