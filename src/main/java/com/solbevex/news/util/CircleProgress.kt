/*
 * Draws a ring whose filled arc is progress over maxValue. A grey full circle is drawn first, then
 * an orange arc clockwise from the top. setValue stores a new value and asks for a redraw, and
 * reset goes back to zero.
 */
package com.solbevex.news.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** 打赏计时圆环：计时器每秒加 1，满 maxValue 即完成一次 */
class CircleProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var maxValue = 20F
    private var progress = 0F
    val value: Float
        get() = progress

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val rect = RectF()

    fun setValue(value: Float) {
        progress = value
        invalidate()
    }

    fun reset() = setValue(0F)

    override fun onDraw(canvas: Canvas) {
        // Insets the rect by half the stroke so the ring is not clipped at the edges. For example,
        // at density 3.0 the stroke is 12 px, so the inset is 6 px.
        val s = paint.strokeWidth / 2
        rect.set(s, s, width - s, height - s)
        paint.color = Color.parseColor("#DDDDDD")
        canvas.drawArc(rect, 0F, 360F, false, paint)
        paint.color = Color.parseColor("#FF9800")
        // The sweep is 360 * progress / maxValue degrees; for example, 5 of 20 gives 90. Starting
        // at -90 puts the arc's start at the top.
        canvas.drawArc(rect, -90F, 360F * progress / maxValue, false, paint)
    }
}
