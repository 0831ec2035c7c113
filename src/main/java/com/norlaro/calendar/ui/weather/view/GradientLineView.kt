/*
 * Draws a horizontal bar filled with a left-to-right gradient through eight color resources,
 * rounded at every corner, with a white ring on top whose horizontal position is set from outside.
 * onMeasure fixes the height from lineHeight and stores the ring's vertical center and radius,
 * which onDraw reads. setCirclePositionX stores the x and requests a redraw.
 */
package com.norlaro.calendar.ui.weather.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.norlaro.calendar.R

class GradientLineView : View{
    // 绘制渐变线条的画笔
    private lateinit var linePaint: Paint
    private lateinit var circlePaint: Paint
    private lateinit var path: Path

    // 线条的圆角半径
    private var cornerRadius: Float = 10f
    /**
     * lineHeight is half the measured height, so 10 gives a 20 px tall view.
     */
    private var lineHeight = 10
    /**
     * circleRadius and circlePositionY are both set in onMeasure from lineHeight and are 0 until
     * the first measure pass.
     */
    private var circleRadius = 0f
    // circle 的位置属性
    private var circlePositionX = 0f
    private var circlePositionY = 0f
    /**
     * Every constructor calls initPaints, so the lateinit paints and path exist before the first
     * onDraw.
     */
    constructor(context: Context) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    private fun initPaints() {
        // 初始化线条画笔，设置抗锯齿和填充样式
        linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL

        }
        circlePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // Outline only, 20 px wide, so the circle is drawn as a white ring.
            strokeWidth = 20f
            color = Color.WHITE
        }
        // 初始化路径对象
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 创建一个线性渐变着色器，从x=0, y=0到x=width, y=0，使用天气等级颜色数组
        // 参数4：定义第一个(以及可选的中间)颜色
        // 参数5：可以为渐变器指定特定位置，可以为null
        // 参数6：指定如何重复渐变颜色。
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            intArrayOf(
                ContextCompat.getColor(context, R.color.weather_level_red_start),
                ContextCompat.getColor(context, R.color.weather_level_red_end),
                ContextCompat.getColor(context, R.color.weather_level_orange_start),
                ContextCompat.getColor(context, R.color.weather_level_orange_end),
                ContextCompat.getColor(context, R.color.weather_level_green_start),
                ContextCompat.getColor(context, R.color.weather_level_green_end),
                ContextCompat.getColor(context, R.color.weather_level_purple_start),
                ContextCompat.getColor(context, R.color.weather_level_purple_end),
            ),
            null, Shader.TileMode.CLAMP
        )
        // The shader is rebuilt each frame from the current width. With null positions the eight
        // colors are spaced evenly, and CLAMP repeats the end colors outside 0..width.
        linePaint.shader = gradient
        // 清空路径
        path.reset()

        // 定义绘制线条的矩形区域（圆角矩形）
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // 全部边角设置为相同的圆角半径
        val radii = FloatArray(8) { cornerRadius }

        // 向路径中添加圆角矩形
        path.addRoundRect(rectF, radii, Path.Direction.CW)
        // 绘制路径，使用线条画笔（带渐变效果）
        canvas?.drawPath(path, linePaint)

        // The ring is drawn after the bar so it sits on top. Its x comes from setCirclePositionX
        // and its y is the bar's vertical middle.
        canvas?.drawCircle(circlePositionX, circlePositionY, circleRadius, circlePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // The height mode is ignored: lineHeight 10 gives height 20, ring center y 10 and radius
        // 20, while the width measured by super is kept.
        val viewHeight = lineHeight * 2
        circlePositionY = (viewHeight / 2).toFloat()
        circleRadius = (lineHeight * 2).toFloat()
        setMeasuredDimension(width, viewHeight)
    }


    // 设置 circle 的 X 位置
    fun setCirclePositionX(x: Float) {
        // The coordinate is in view pixels. invalidate schedules onDraw, which reads the new
        // value.
        this.circlePositionX = x
        invalidate() // 重新绘制视图
    }
}
