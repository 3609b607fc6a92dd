/*
 * Shows one dealt card as a flippable view with a front face and a back. After createCard inflates
 * the layout and attaches a DealtCard, updateCardFace fills the label, colour and icons from the
 * card's rank and suit. It then swaps front and back, with or without a 3D flip, and turns touch
 * gestures on only while the card is face up. onSizeChanged rebuilds the layered rounded
 * backgrounds in proportion to the measured size. The gesture listener reports drags and double
 * taps through the onStartDrag and onDoubleTap callbacks.
 */
package com.fennelio.android.solitaire.views

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat

import app.game.card.DealtCard

import com.fennelio.android.solitaire.R

import androidx.core.view.isVisible
import app.calvenex.playSound

import kotlin.math.max
import kotlin.math.min

class CardView : FrameLayout {

    /* Constructors */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes)

    /* Convenience Fields */
    private val flipInAnimator = AnimatorInflater.loadAnimator(context, R.animator.flip_card_in) as AnimatorSet
    private val flipOutAnimator = AnimatorInflater.loadAnimator(context, R.animator.flip_card_out) as AnimatorSet
    private val shadowColor = ContextCompat.getColor(context, R.color.card_shadow)
    private val strokeColor = ContextCompat.getColor(context, R.color.card_stroke)
    private val gradientStartColor = ContextCompat.getColor(context, R.color.card_gradient_start)
    private val gradientEndColor = ContextCompat.getColor(context, R.color.card_gradient_end)
    private val backPattern = ContextCompat.getDrawable(context, R.drawable.card_back_pattern)
    /**
     * Used as a layer by both the front and the back backgrounds built in onSizeChanged, so any
     * change to it shows on both faces.
     */
    private val baseBackground = GradientDrawable()
    private val gradientBackground = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(gradientStartColor, gradientEndColor))

    /* Public Fields */
    var card: DealtCard? = null
    /**
     * Invoked on every scroll event of a gesture, not once per drag, each time with the same
     * clamped press point.
     */
    var onStartDrag: ((CardView, Float, Float) -> Unit)? = null
    var onDoubleTap: ((CardView) -> Unit)? = null

    /**
     * Requires card to be set, as it is read with !!. Ranks 0 to 12 map to Ace through King and
     * suits 0 to 3 to spade, heart, diamond and club. Any other value throws
     * IllegalArgumentException. When face down, the front's texts and icons are left as they were.
     */
    fun updateCardFace(animate: Boolean, playSound: Boolean) {
        val faceUp = card!!.faceUp
        val value = card!!.card

        // Update UI views
        if (faceUp) {
            // Update value and color TextViews
            val label: Int
            label = when (value.rank) {
                0 -> R.string.value_ace
                1 -> R.string.value_two
                2 -> R.string.value_three
                3 -> R.string.value_four
                4 -> R.string.value_five
                5 -> R.string.value_six
                6 -> R.string.value_seven
                7 -> R.string.value_eight
                8 -> R.string.value_nine
                9 -> R.string.value_ten
                10 -> R.string.value_jack
                11 -> R.string.value_queen
                12 -> R.string.value_king
                else -> throw IllegalArgumentException("Unknown card value: " + value.rank)
            }
            findViewById<TextView>(R.id.textValue).setText(label)
            val color: Int
            color = when (value.suit) {
                0 -> R.color.card_spade
                1 -> R.color.card_heart
                2 -> R.color.card_diamond
                3 -> R.color.card_club
                else -> throw IllegalArgumentException("Unknown card color: " + value.suit)
            }
            findViewById<TextView>(R.id.textValue).setTextColor(ContextCompat.getColor(context, color))

            // Update icon ImageViews
            findViewById<ImageView>(R.id.imageSmall).setImageResource(value.iconResource())
            findViewById<ImageView>(R.id.imageLarge).setImageResource(value.iconResource())
        }

        if (animate) {
            // Update camera distance
            val scale = resources.displayMetrics.density
            // Scaling by density keeps the flip's perspective alike across screens. For example,
            // density 2.0 gives 5120 px, and a larger distance flattens the rotation.
            val cameraDistance = (2560 * scale).toFloat()
            findViewById<ConstraintLayout>(R.id.cardFrontView).cameraDistance = cameraDistance
            findViewById<View>(R.id.cardBackView).cameraDistance = cameraDistance

            // Update animator targets
            if (faceUp) {
                flipOutAnimator.setTarget(findViewById<View>(R.id.cardBackView))
                flipInAnimator.setTarget(findViewById<ConstraintLayout>(R.id.cardFrontView))
                findViewById<ConstraintLayout>(R.id.cardFrontView)?.isVisible = true
            } else {
                flipOutAnimator.setTarget(findViewById<ConstraintLayout>(R.id.cardFrontView))
                flipInAnimator.setTarget(findViewById<View>(R.id.cardBackView))
                findViewById<View>(R.id.cardBackView)?.isVisible = true
            }
            val set = AnimatorSet()
            set.playTogether(flipOutAnimator, flipInAnimator)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {}
                // Settles the final visibility once the flip ends, so only the new face remains
                // shown.
                override fun onAnimationEnd(animator: Animator) {
                    findViewById<View>(R.id.cardBackView)?.isVisible = !faceUp
                    findViewById<ConstraintLayout>(R.id.cardFrontView)?.isVisible = faceUp
                }

                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}
            })

            // Added as a separate listener that fires at animation start, so the sound plays with
            // the flip rather than after it.
            if (playSound) {
                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationStart(animator: Animator) {
                        playSound(context, R.raw.sound_flip_card)
                    }
                })
            }
            set.start()
        } else {
            // Without animation the two faces swap visibility at once.
            findViewById<View>(R.id.cardBackView)?.isVisible = !faceUp
            findViewById<ConstraintLayout>(R.id.cardFrontView)?.isVisible = faceUp
        }

        // Setup card gesture handling
        if (faceUp) {
            // Each call installs a new detector. Removing the listener for a face-down card means
            // it can be neither dragged nor double-tapped.
            val cardGestureDetector = GestureDetectorCompat(context, CardGestureListener())
            setOnTouchListener(GestureTouchListener(cardGestureDetector))
        } else {
            setOnTouchListener(null)
        }
    }

    /**
     * All sizes scale with the new width. For a 100 px wide card, that gives an outer corner
     * radius of 18, an inner radius of 14 and a 3 px stroke.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val cardWidthFloat = w.toFloat()
        val cardHeightFloat = h.toFloat()

        // Update base gradient background
        baseBackground.cornerRadius = cardWidthFloat * 0.18f
        val strokeWidth = (cardWidthFloat * 0.03f).toInt()
        baseBackground.setStroke(strokeWidth, shadowColor)

        // Update color gradient
        gradientBackground.cornerRadius = cardWidthFloat * 0.14f
        gradientBackground.setStroke(strokeWidth, strokeColor)

        // Update card face background
        val gradientInset = (width * 0.03f).toInt()
        findViewById<ConstraintLayout>(R.id.cardFrontView)?.background = LayerDrawable(arrayOf(baseBackground, gradientBackground)).apply {
            setLayerInset(1, gradientInset, gradientInset, gradientInset, gradientInset)
        }

        // Update card back background
        val patternInset = (width * 0.03f).toInt()
        // The pattern sits a further 6% of the width inside the gradient. On a 100 px card that is
        // 3 + 6 = 9 px from each edge.
        val patternOutset = (width * 0.06f).toInt() + patternInset
        findViewById<View>(R.id.cardBackView)?.background = LayerDrawable(arrayOf(baseBackground, gradientBackground, backPattern)).apply {
            setLayerInset(1, patternInset, patternInset, patternInset, patternInset)
            setLayerInset(2, patternOutset, patternOutset, patternOutset, patternOutset)
        }

        // Update card value TextView size
        findViewById<TextView>(R.id.textValue).setTextSize(TypedValue.COMPLEX_UNIT_PX, cardHeightFloat * 0.25f)
    }

    /**
     * Turns detected gestures into the card's callbacks and is attached only while the card is
     * face up.
     */
    private inner class CardGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Claiming the down event is what lets the detector go on to see the rest of the gesture,
         * and so report scrolls and double taps.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        /**
         * e1 is the press that began the gesture. Without it there is no anchor point, so the
         * scroll is refused.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null) {
                return false
            }
            if (onStartDrag != null) {
                // The press point is clamped to 0..width and 0..height. A press at x = -2 on a 100
                // px card reports 0.
                onStartDrag?.invoke(this@CardView,
                        max(0f, min(width.toFloat(), e1.x)),
                        max(0f, min(height.toFloat(), e1.y)))
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            onDoubleTap?.invoke(this@CardView)
            return true
        }
    }

    companion object {
        /**
         * The layout's root must be a CardView or the cast throws. The face stays undrawn until
         * updateCardFace is called.
         */
        fun createCard(context: Context, dealtCard: DealtCard): CardView {
            return (View.inflate(context, R.layout.view_card, null) as CardView).apply {
                id = ViewCompat.generateViewId()
                this.card = dealtCard
            }
        }
    }
}
