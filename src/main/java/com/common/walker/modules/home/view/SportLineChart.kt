/*
 * Builds a seven-day step chart. updateSportChart first saves today's step count in HBMMKV under a
 * key for today's date. It then reads back the seven days that end today, making one Entry and one
 * date label per day. The x-axis formatter set up in init reads those labels by index, so labels
 * and entries have to be filled in the same loop. Touch is off, so the chart only displays data.
 */
package com.common.walker.modules.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.common.walker.walk.WalkManager
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.prinotec.cnframework.mmkv.HBMMKV

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The line chart of the Me tab's sport card: the steps of the last seven days, today last, drawn
 * by SportLineChartRenderer. Each update stores today's count under today's date, so an earlier
 * day shows the last count seen for it (0 for a day the app never saw).
 */
class SportLineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LineChart(context, attrs) {

    /**
     * Axis text for x indexes 0 to DAYS-1. It is rebuilt on every update and read by the
     * formatter, so it always matches the current entries.
     */
    private val labels = ArrayList<String>()

    init {
        setRenderer(SportLineChartRenderer(this, getAnimator(), getViewPortHandler()))
        getDescription().setEnabled(false)
        getLegend().setEnabled(false)
        getAxisRight().setEnabled(false)
        getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
        getXAxis().setLabelCount(DAYS)
        getXAxis().setValueFormatter(object : ValueFormatter() {
            // An index outside the list, as before the first update, gives an empty label instead
            // of throwing.
            override fun getFormattedValue(value: Float): String = labels.getOrNull(value.toInt()) ?: ""
        })
        setTouchEnabled(false)
    }

    fun updateSportChart() {
        val keyFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val labelFormat = SimpleDateFormat("M/d", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Today's key is written before the loop reads anything, so today's point shows the fresh
        // count rather than an older stored one.
        HBMMKV.putInt(MMKV_SPORT_CHART_STEP + keyFormat.format(calendar.time), WalkManager.getTodayStep())

        val entries = ArrayList<Entry>()
        labels.clear()
        // Steps back DAYS-1 = 6 days. If today is a Friday, the loop starts on the previous
        // Saturday and its seventh pass lands on today.
        calendar.add(Calendar.DAY_OF_YEAR, -(DAYS - 1))
        for (i in 0 until DAYS) {
            // A day with no stored key reads as 0 steps.
            val steps = HBMMKV.getInt(MMKV_SPORT_CHART_STEP + keyFormat.format(calendar.time), 0)
            entries.add(Entry(i.toFloat(), steps.toFloat()))
            labels.add(labelFormat.format(calendar.time))
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        val dataSet = LineDataSet(entries, "步数")
        dataSet.setColor(Color.parseColor("#FF7B01"))
        dataSet.setCircleColor(Color.parseColor("#FF7B01"))
        dataSet.setLineWidth(2f)
        dataSet.setDrawValues(false)
        setData(LineData(dataSet))
    }

    companion object {
        const val DAYS = 7
        const val MMKV_SPORT_CHART_STEP = "MMKV_SPORT_CHART_STEP_"
    }
}
