/*
 * A view that shows a glow around a card. The glow image is scaled once, at construction, into a
 * bitmap slightly larger than the card, and that same bitmap is drawn on every frame. Its size is
 * fixed by the card size, so the glow extends glowPadding beyond each card edge.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.core.graphics.withScale
import androidx.core.view.ViewCompat
import com.fennelio.android.solitaire.R
import kotlin.math.ceil

@SuppressLint("ViewConstructor")
class CardGlowView(context: Context, cardWidth: Int, cardHeight: Int) : View(context) {

    /**
     * The padding is 4% of the card width, rounded up. For example, a 90 px card gives ceil(3.6) =
     * 4, so the view is 98 px wide.
     */
    private val glowPadding: Float = ceil(0.04f * cardWidth.toFloat())
    private val viewWidth = (cardWidth + glowPadding * 2).toInt()
    private val viewHeight = (cardHeight + glowPadding * 2).toInt()
    private val glowBitmap: Bitmap

    init {
        id = ViewCompat.generateViewId()
        val glowImage = BitmapFactory.decodeResource(context.resources, R.drawable.card_glow)
        val widthScale = viewWidth.toFloat() / glowImage.width
        val heightScale = viewHeight.toFloat() / glowImage.height

        glowBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888).apply {
            // These scale factors stretch the glow image to exactly viewWidth by viewHeight.
            Canvas(this).withScale(widthScale, heightScale, pivotX = 0.5f, pivotY = 0.5f) {
                drawBitmap(glowImage, 0f, 0f, null)
            }
            prepareToDraw()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(glowBitmap, 0f, 0f, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's constraints are ignored, and the view always takes its fixed glow size.
        setMeasuredDimension(
            makeMeasureSpec(viewWidth, EXACTLY), makeMeasureSpec(viewHeight, EXACTLY)
        )
    }
}
