/*
 * Animates CardView children of a view group as they appear or disappear, and plays the deal sound
 * as each animation starts. slideCards must be called before the layout change, because it starts
 * a delayed transition on the group. Cards added after that fly in from the point (offsetX,
 * offsetY) to their places. Cards removed slide off past the left edge and end at height offsetY.
 * Other views in the group are not targeted.
 */
package app.ui.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.views.CardView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.TransitionValues
import androidx.transition.Visibility
import app.calvenex.playSound

class CardSlideTransition(private val offsetX: Float, private val offsetY: Float, private val duration: Long) : Visibility() {

    class ReturnSoundListener(private val sceneRoot: ViewGroup): Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {}

        override fun onAnimationCancel(animator: Animator) {}

        /**
         * Only the start event does anything: the deal-card sound plays as the
         * animation begins.
         */
        override fun onAnimationStart(animator: Animator) {
            playSound(sceneRoot.context, R.raw.sound_deal_card)
        }
    }

    /**
     * Does the same as ReturnSoundListener: only the start event plays the deal-card sound.
     */
    class DealSoundListener(private val sceneRoot: ViewGroup): Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {}

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationStart(animator: Animator) {
            playSound(sceneRoot.context, R.raw.sound_deal_card)
        }
    }

    companion object {
        fun slideCards(view: ViewGroup, offsetX: Float, offsetY: Float, duration: Long) {
            val transition = TransitionSet().apply {
                addTransition(CardSlideTransition(offsetX, offsetY, duration))
            }
            TransitionManager.beginDelayedTransition(view, transition)
        }
    }

    init {
        // Limits the transition to CardView targets and sets the same duration that each animator
        // set later uses.
        addTarget(CardView::class.java)
        setDuration(duration)
    }

    override fun onAppear(sceneRoot: ViewGroup?, animView: View?, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // Without a scene root there is no context for the sound, so no animation is made. A view
        // that is not a CardView also yields null.
        if (sceneRoot == null ) return null

        (animView as? CardView)?.let { cardView ->
            val startx = -cardView.x + offsetX
            // The start translations place the view at the offset point. For x = 300, y = 500 and
            // offsets (40, 20), startx = -260 and starty = -480, so the card starts drawn at (40,
            // 20) and eases to translation 0.
            val starty = -cardView.y + offsetY
            val animSet = AnimatorSet()
            val animX = ObjectAnimator.ofFloat(animView, "translationX", startx, 0f)
            val animY = ObjectAnimator.ofFloat(animView, "translationY", starty, 0f)
            animSet.playTogether(animX, animY)
            animSet.interpolator = AccelerateDecelerateInterpolator()
            animSet.duration = this@CardSlideTransition.duration
            animSet.addListener(DealSoundListener(sceneRoot))
            return animSet
        }?: return null
    }

    override fun onDisappear(sceneRoot: ViewGroup?, animView: View?, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        if (sceneRoot == null || animView == null) return null

        (animView as? CardView)?.let { cardView ->
            val endX = -cardView.x - (cardView.width * 2)
            // endX moves the view two widths past the parent's left edge. With x = 300 and width
            // 100, endX = -500, so the card finishes at x = -200, and endY brings it to y =
            // offsetY.
            val endY = -cardView.y + offsetY
            val animSet = AnimatorSet()
            val animX = ObjectAnimator.ofFloat(animView, "translationX", 0f, endX)
            val animY = ObjectAnimator.ofFloat(animView, "translationY", 0f, endY)
            animSet.playTogether(animX, animY)
            animSet.interpolator = AccelerateDecelerateInterpolator()
            animSet.duration = this@CardSlideTransition.duration
            animSet.addListener(ReturnSoundListener(sceneRoot))
            return animSet
        }?: return null
    }

}
