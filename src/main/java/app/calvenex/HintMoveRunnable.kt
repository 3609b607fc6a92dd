package app.calvenex

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.ui.card.StackGlowView
import com.fennelio.android.solitaire.views.CardView

/**
 * An animator that moves a card highlight view to the desired target
 * and creates a "flash" animation.
 *
 * @property game The [CalvenexFragment] instance.
 * @property cards The list of [CardView] instances that will be moved.
 * @property glow The [StackGlowView] instance that will be used to highlight
 * the cards when they are moved.
 */
class HintMoveRunnable(val game: CalvenexFragment, val cards: List<CardView>, val glow: StackGlowView) : Runnable {

    override fun run() {

        //
        // Compute the offset of the glow view from the first card
        // in the move. We use this information to create the
        // translation to the desired X,Y location.
        //
        val deltaX = cards.first().x - glow.x - glow.glowOffset
        // The glow travels from the first card's position, corrected by glowOffset, to its own
        // layout position, where translation is 0. cards.first() throws on an empty list.
        val deltaY = cards.first().y - glow.y - glow.glowOffset

        //
        // Create an animator to fade the highlight view in...
        //
        val fadeInAnimator = ObjectAnimator.ofFloat(glow, "alpha", 0.0f, 1.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 120
        }

        //
        // Create an animator to make the highlighted card "travel" to
        // the target position...
        //
        val travelAnimatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(glow, "translationX", deltaX, 0f),
                ObjectAnimator.ofFloat(glow, "translationY", deltaY, 0f)
            )
            interpolator = AccelerateDecelerateInterpolator()
            duration = 600
        }

        //
        // Create an animator to fade the highlight view out at
        // the target position...
        //
        val fadeOutAnimator = ObjectAnimator.ofFloat(glow, "alpha", 1.0f, 0.0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 120
            startDelay = 200
        }

        //
        // Run the animations one after another using
        // an animator set...
        //
        val flashAnimatorSet = AnimatorSet()
        // The parts run one after another, so one pass lasts 120 + 600 + 200 + 120 = 1040 ms.
        flashAnimatorSet.playSequentially(fadeInAnimator, travelAnimatorSet, fadeOutAnimator)

        //
        // Place the highlight view at the start offset and make it
        // visible when the animation starts...
        //
        flashAnimatorSet.addListener(object : Animator.AnimatorListener
        {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            // During the fade-in the travel animator has not started yet. Without this, the glow
            // would show where the last pass left it, at translation 0, and then jump back to the
            // start point.
            override fun onAnimationStart(animator: Animator) {
                glow.translationX = deltaX
                glow.translationY = deltaY
                glow.visibility = View.VISIBLE
            }
        })

        // When an animation iteration ends, increase the animation counter
        // and replay the animation until it has run three times, then
        // finish the hint...
        flashAnimatorSet.addListener(object : Animator.AnimatorListener
        {
            override fun onAnimationCancel(animator: Animator) {}

            // Animator.cancel() also delivers onAnimationEnd, so a cancelled pass is counted too.
            override fun onAnimationEnd(animator: Animator) {
                game.flashCount += 1
                if (game.flashCount < 3) {
                    // Three passes in total, counting from the reset below.
                    game.hintAnimator?.start()
                } else {
                    game.finishHint()
                }
            }

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })

        // These are stored before start() because the end listener reads both of them.
        game.hintAnimator = flashAnimatorSet
        game.flashCount = 0

        flashAnimatorSet.start()
    }

}
