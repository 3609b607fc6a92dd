/*
 * Paints one bitmap at a chosen point over the views beneath it, like a floating image that
 * follows a drag. Callers set bitmap and position and must ask for a redraw themselves, since only
 * clearBitmap invalidates. The width and height fields give the image's extent for rect only and
 * play no part in drawing.
 */
package com.fennelio.android.solitaire.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View

class CardDragShadowOverlay : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)

    var bitmap: Bitmap? = null
    var position: PointF? = null
    var width: Float = 0.toFloat()
    var height: Float = 0.toFloat()

    /**
     * Invalidates only when a bitmap was actually shown, so repeated clears cost no redraw.
     */
    fun clearBitmap() {
        if (bitmap != null) {
            bitmap = null
            invalidate()
        }
    }

    val rect: RectF?
        get() = if (position != null) RectF(position!!.x, position!!.y, width + position!!.x, height + position!!.y) else null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null && bitmap != null && position != null)
            canvas.drawBitmap(bitmap!!, position!!.x, position!!.y, null)
    }
}
