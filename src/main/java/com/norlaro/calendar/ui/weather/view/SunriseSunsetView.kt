/*
 * Draws the sun's path as the upper half of an ellipse. The part from the left end up to the
 * current progress is yellow and the rest is light grey, with a sun disc and eight short rays at
 * the matching point. setSunTimes turns the current clock time into a 0..1 progress between
 * sunrise and sunset. onMeasure sizes the view and fills arcRadius and arcBounds, which the draw
 * steps read. onDraw draws the arcs, then the sun, then the rays.
 */
package com.norlaro.calendar.ui.weather.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.norlaro.calendar.R
import java.util.Calendar
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class SunriseSunsetView: View {
    // 进度值
    private var progress: Float = 0f
    // 基准宽度
    private val baseWidth = 300
    // 绘制轨迹的画笔
    private var trackPaint: Paint? = null
    // 绘制太阳的画笔
    private var sunPaint: Paint? = null
    // 圆弧半径
    private var arcRadius: Float = 0f
    // 太阳的 X 和 Y 坐标
    private var sunX = 0f
    /**
     * sunX and sunY hold the sun center, written by drawSun each frame and read by drawRays in the
     * same onDraw.
     */
    private var sunY = 0f
    // 轨迹颜色
    private var trackColor: Int = Color.WHITE
    // 轨迹线宽
    private var trackStrokeWidth: Int = 4
    // 轨迹虚线效果
    private var dashEffect: PathEffect = DashPathEffect(floatArrayOf(
        15f, 15f
    ), 1f)
    // 太阳颜色
    private var sunColor: Int = Color.parseColor("#FFCD3C")
    private val sunStrokeWidth: Float = 4f
    // 太阳半径
    private var sunRadius: Float = 50f
    // 太阳绘制样式（填充）
    private var paintStyle: Paint.Style = Paint.Style.FILL
    // 绘制的圆弧区域
    private val arcBounds = RectF()
    // 绘制圆弧的圆心分母
    private var arcDivisor = 2;

    /**
     * This constructor reads no XML attributes, so the field defaults apply, such as a 50 px sun
     * radius.
     */
    constructor(context: Context) : super(context) {
        initPaints()
    }

    /**
     * Delegates with defStyleAttr 0, so views inflated from XML read their attributes in the
     * three-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Missing attributes fall back to a white track, 4 px width, a yellow sun and a 20 px
        // radius, which replace the field defaults.
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.SunriseSunsetView,
            defStyleAttr,
            0)
        // 初始化轨迹颜色
        trackColor = ta.getColor(R.styleable.SunriseSunsetView_trackColor, Color.WHITE)
        // 初始化轨迹线宽
        trackStrokeWidth = ta.getDimensionPixelSize(R.styleable.SunriseSunsetView_trackStrokeWidth, 4)
        // 初始化太阳颜色
        sunColor = ta.getColor(R.styleable.SunriseSunsetView_sunColor, Color.YELLOW)
        // 初始化太阳半径
        sunRadius = ta.getDimensionPixelSize(R.styleable.SunriseSunsetView_sunRadius, 20).toFloat()
        // The TypedArray is recycled once all values are copied. initPaints then builds the paints
        // from those fields.
        ta.recycle()
        initPaints()
    }

    private fun initPaints() {
        // 初始化轨迹画笔
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = trackColor
            strokeWidth = trackStrokeWidth.toFloat()
            pathEffect = dashEffect
        }
        updateTrackPaint()

        // 初始化太阳画笔
        sunPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = sunColor
            strokeWidth = sunStrokeWidth
            style = paintStyle
        }
        updateSunPaint()
    }

    /**
     * Reapplies the configured color, 4 px width and style, because drawRays changes this same
     * paint.
     */
    private fun updateSunPaint() {
        sunPaint!!.apply {
            color = sunColor
            strokeWidth = sunStrokeWidth
            style = paintStyle
        }
    }

    private fun updateTrackPaint() {
        trackPaint!!.apply {
            color = trackColor
            strokeWidth = trackStrokeWidth.toFloat()
            pathEffect = null
        }
    }

    // 设置日出日落时间
    fun setSunTimes(sunriseTime: HourMinute, sunsetTime: HourMinute) {
        val sunriseMinutes = sunriseTime.toMinutes()
        val sunsetMinutes = sunsetTime.toMinutes()
        
        val calendar = Calendar.getInstance(Locale.getDefault())
        // Current local time as minutes since midnight, in the device's default time zone.
        val currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + 
                           calendar.get(Calendar.MINUTE)
        
        // 计算进度 (0f-1f)
        progress = (currentMinutes - sunriseMinutes).toFloat() / 
                  (sunsetMinutes - sunriseMinutes).toFloat()
        // With sunrise 06:00 (360), sunset 18:00 (1080) and now 12:00 (720), progress is 360 / 720
        // = 0.5. Before sunrise it clamps to 0 and after sunset to 1. Equal times divide by zero:
        // 0/0 is NaN and becomes 0, and any other value is an infinity that the clamp turns into 0
        // or 1.
        progress = if (progress.isNaN()) 0f else progress.coerceIn(0f, 1f)
        
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The order matters: drawSun sets the sunX and sunY that drawRays uses, and the sun is
        // painted over the arcs.
        drawArcs(canvas)
        drawSun(canvas)
        drawRays(canvas)
    }

    /**
     * 绘制太阳对应的光线
     */
    private fun drawRays(canvas: Canvas) {
        // 更新画笔和半径
        sunPaint?.apply {
            // This changes the shared sun paint to 8 px round-capped strokes. drawSun restores
            // width, color and style through updateSunPaint on the next frame.
            style = paintStyle
            color = sunColor
            strokeWidth = 8f  // 放粗光线
            strokeCap = Paint.Cap.ROUND
        }
        val rayLength = sunRadius + 8f

    // 绘制 8 条光线
    for (i in 0..7) {
        // i from 0 to 7 gives 180, 225 … 495 degrees: eight directions 45 degrees apart, covering
        // a full turn.
        val angle = 180f +  i * 45f  // 从180度开始，每条射线间隔 45度
        val angleRad = Math.toRadians(angle.toDouble())
        
        // 计算每条光线的起点和终点
        val startX = sunX + cos(angleRad).toFloat() * rayLength
        // Each ray starts sunRadius + 8 from the center and runs 8 px outward, so with sunRadius
        // 20 it spans 28 to 36 px.
        val startY = sunY + sin(angleRad).toFloat() * rayLength
        val endX = startX + cos(angleRad).toFloat() * 8f
        val endY = startY + sin(angleRad).toFloat() * 8f
        
        // 绘制光线
        canvas.drawLine(startX, startY, endX, endY, sunPaint!!)
    }
    }

    // 绘制太阳
    private fun drawSun(canvas: Canvas) {
        updateSunPaint()
        // 绘制太阳
        canvas.save()
        // x = r + left - r * cos(pai * x)
        // 计算x坐标点
        sunX = arcBounds.left + arcRadius  - arcRadius * cos(progress * PI).toFloat()
        // y = bottom - radius / 2 * sin(pai * x)
        sunY = arcBounds.bottom - arcRadius / arcDivisor * sin(progress * PI).toFloat()
        // sunX runs from arcBounds.left at progress 0, through left + arcRadius at 0.5, to the
        // right edge at 1. sunY rises at most by arcRadius / arcDivisor, the height of arcBounds,
        // so the sun follows the same half-ellipse that drawArcs strokes.
        canvas.drawCircle(sunX, sunY, sunRadius, sunPaint!!)
        canvas.restore()
    }


    // 绘制轨迹
    private fun drawArcs(canvas: Canvas) {
        updateTrackPaint()
        // 定义绘制圆弧的矩形区域
        val arcBounds = RectF(
            arcBounds.left,
            arcBounds.top,
            arcBounds.right,
            arcBounds.bottom + arcBounds.height()
        )
        // The local rectangle shadows the field and doubles its height downward. This puts the
        // oval's center on the field's bottom edge, so the upper half fills the measured bounds.
        canvas.save()
        // 绘制日出日落的轨迹
        // 计算日出日落时间点进度
        val sweepAngle = progress  * 180f
        // 计算日出轨迹
        val riseColor = Color.parseColor("#FFCD3C")
        // 绘制日出轨迹
        val sunriseTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = riseColor
            strokeWidth = trackStrokeWidth.toFloat()
        }
        // Canvas angles grow clockwise from 3 o'clock, so starting at 180 draws from the left end
        // over the top. Progress 0.5 gives a 90 degree yellow sweep up to the peak.
        canvas.drawArc(arcBounds, 180f, sweepAngle, false, sunriseTrackPaint)
        // 计算日落轨迹
        val sunsetColor = Color.parseColor("#E8E8E8");
        // 绘制日落轨迹
        val sunsetTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = sunsetColor
            strokeWidth = trackStrokeWidth.toFloat()
        }
        // The grey arc covers the remaining 180 - sweep degrees, so together the two arcs make the
        // whole half-ellipse.
        canvas.drawArc(arcBounds, 180f + sweepAngle, 180f - sweepAngle, false, sunsetTrackPaint)
        canvas.restore()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingRight = paddingRight
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        var widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // Only AT_MOST is replaced. EXACTLY and UNSPECIFIED keep the given size, and the height
        // spec is ignored.
        if (widthMode == MeasureSpec.AT_MOST) {
            // wrap_content
            widthSize = paddingLeft + paddingRight + baseWidth * 2 + sunRadius.toInt() * 2
        }

        // 计算圆弧的半径
        arcRadius = (widthSize - paddingLeft - paddingRight - 2f * sunRadius) * 1f / 2f

        // 计算圆弧圆心y坐标
        val centerY = arcRadius / arcDivisor + sunRadius  // 考虑太阳半径
        // 测量高度
        val heightMeasured = (centerY + paddingBottom + paddingTop).toInt()
        
        // 设置圆弧的矩形区域
        arcBounds.set(
            paddingLeft + sunRadius,  // 左侧考虑太阳半径
            paddingTop + sunRadius,    // 顶部考虑太阳半径
            widthSize - paddingRight - sunRadius,  // 右侧考虑太阳半径
            (heightMeasured - paddingBottom).toFloat()    // 底部
        )
        
        // For example, wrap_content with no padding and sunRadius 20 gives width 640, arcRadius
        // 300, centerY 150 + 20 = 170, height 170 and arcBounds (20, 20, 620, 170).
        setMeasuredDimension(widthSize, heightMeasured)
    }
}
