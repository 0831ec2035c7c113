package com.norlaro.calendar.ui.debug.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 温度折线的一段：当前值的点，及连向前后两天的半段折线，纵向按 minValue..maxValue 缩放
 */
class TemperatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var minValue = 0
    private var maxValue = 0
    private var currentValue = 0
    private var lastValue = 0
    private var nextValue = 0
    private var drawLeftLine = false
    private var drawRightLine = false

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF2B7BFF")
        strokeWidth = 4f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF333333")
        textSize = 28f
        textAlign = Paint.Align.CENTER
    }

    fun setMinValue(value: Int) { minValue = value; invalidate() }
    fun setMaxValue(value: Int) { maxValue = value; invalidate() }
    fun setCurrentValue(value: Int) { currentValue = value; invalidate() }
    fun setLastValue(value: Int) { lastValue = value; invalidate() }
    fun setNextValue(value: Int) { nextValue = value; invalidate() }
    fun setDrawLeftLine(draw: Boolean) { drawLeftLine = draw; invalidate() }
    fun setDrawRightLine(draw: Boolean) { drawRightLine = draw; invalidate() }

    private fun yOf(value: Int): Float {
        val range = if (maxValue == minValue) 1 else maxValue - minValue
        return height * 0.3f + height * 0.6f * (maxValue - value) / range
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        val y = yOf(currentValue)
        if (drawLeftLine) canvas.drawLine(0f, (yOf(lastValue) + y) / 2, x, y, linePaint)
        if (drawRightLine) canvas.drawLine(x, y, width.toFloat(), (y + yOf(nextValue)) / 2, linePaint)
        canvas.drawCircle(x, y, 6f, linePaint)
        canvas.drawText("$currentValue°", x, y - 14f, textPaint)
    }
}
