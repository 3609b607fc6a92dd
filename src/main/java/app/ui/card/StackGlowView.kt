package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.core.graphics.withClip
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation
import androidx.core.view.ViewCompat
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.views.CardView
import kotlin.math.ceil
import kotlin.math.max

@SuppressLint("ViewConstructor")
class StackGlowView(context: Context, cards: List<CardView>, cardOffset: Float) : View(context) {

    /**
     * Throws on an empty list. Every card is assumed to be the size of the first one.
     */
    private val glowPadding: Float = ceil(cards.first().width * 0.04f)
    private val viewWidth = (cards.first().width.toFloat() + glowPadding * 2).toInt()
    /**
     * One full card plus one offset per extra card, plus padding. With three 150px cards, a 30px
     * offset and 4px padding, that is 150 + 60 + 8 = 218.
     */
    private val viewHeight =
        (cards.first().height.toFloat() + (cards.size - 1) * cardOffset + glowPadding * 2).toInt()
    private val glowBitmap: Bitmap

    init {
        id = ViewCompat.generateViewId()
        val glowImage: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.card_glow)
        val widthScale = viewWidth.toFloat() / glowImage.width
        //scaled to the height of a single card, not of the whole stack
        val heightScale =
            (cards.first().height.toFloat() + glowPadding * 2) / glowImage.height

        glowBitmap = Bitmap.createBitmap(
            max(0, viewWidth), max(0, viewHeight), Bitmap.Config.ARGB_8888
        ).apply {
            //draw the cards as they are
            val canvas = Canvas(this)
            // Each card moves down by its offset, and in by the padding so the glow border
            // surrounds it.
            cards.forEachIndexed { index, cardView ->
                canvas.withTranslation(0f, index * cardOffset) {
                    withTranslation(glowPadding, glowPadding) {
                        cardView.draw(this)
                    }
                }
            }

            if (cards.size == 1) {
                //easy, just draw the glow bitmap
                canvas.withScale(widthScale, heightScale, pivotX = 0.5f, pivotY = 0.5f) {
                    drawBitmap(glowImage, 0f, 0f, null)
                }
            } else {
                //Harder case, a stack of cards
                //this is done by taking one "horizontal slice" of the glow image per card, and drawing that on top of each card
                val glowCanvasBitmap =
                    Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
                // Slices are composed on a separate bitmap and then drawn over the cards in one
                // pass.
                val glowCanvas = Canvas(glowCanvasBitmap)
                val cardHeight = cards.first().height.toFloat()
                val lastIndex = cards.size - 1
                //each slice starts where the previous one ended
                var sliceTop = 0f

                (0..lastIndex).forEach { index ->
                    val clip = RectF().apply {
                        left = 0f
                        right = viewWidth.toFloat()
                        top = sliceTop
                        // Each boundary is the middle of a card. With 150px cards, a 30px offset
                        // and three cards, the slices are 0..75, 75..105 and 105..viewHeight.
                        bottom = when (index) {
                            0 ->  //The first one starts top and needs to stop at half height
                                0f + cardHeight / 2

                            lastIndex -> //the last one needs to continue until the end
                                viewHeight.toFloat()
                            else -> //any one in between needs be clipped to the middle point
                                cardHeight / 2 + index * cardOffset
                        }
                    }
                    // Slices are contiguous, with no gap or overlap between neighbours.
                    sliceTop = clip.bottom
                    glowCanvas.withClip(clip) {
                        withTranslation(0f, index * cardOffset) {
                            //translated like the card drawn above, so the glow lines up with it
                            withScale(widthScale, heightScale, pivotX = 0.5f, pivotY = 0.5f) {
                                drawBitmap(glowImage, 0f, 0f, null)
                            }
                        }
                    }
                }
                canvas.drawBitmap(glowCanvasBitmap, 0f, 0f, null)
            }
            prepareToDraw()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(glowBitmap, 0f, 0f, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            makeMeasureSpec(viewWidth, EXACTLY), makeMeasureSpec(viewHeight, EXACTLY)
        )
    }

    /**
     * glowPadding was rounded up with ceil, so toInt drops nothing.
     */
    val glowOffset: Int get() = glowPadding.toInt()

}
