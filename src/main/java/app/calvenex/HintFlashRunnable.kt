package app.calvenex

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.ui.card.CardGlowView

/**
 * An animator that creates a "flash" animation effect on a card when
 * a hint has been requested by the user.
 *
 * @property game The [CalvenexFragment] instance.
 * @property highlight The [CardGlowView] that will be used to highlight
 * the card.
 */
class HintFlashRunnable(val game: CalvenexFragment, val highlight: CardGlowView) : Runnable {

    override fun run() {

        // Create an animator to fade the highlight view in...
        val fadeInAnimator = ObjectAnimator.ofFloat(highlight, "alpha", 0.0f, 1.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 120
        }

        // Create an animator to make the highlighted card "pulse" in
        // size...
        val growAnimationSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(highlight, "scaleX", 0.95f, 1.2f),
                ObjectAnimator.ofFloat(highlight, "scaleY", 0.95f, 1.2f)
            )
            interpolator = AccelerateInterpolator()
            duration = 600
        }

        // Create an animator to fade the highlight view out
        val fadeOutAnim = ObjectAnimator.ofFloat(highlight, "alpha", 1.0f, 0.0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 400
            startDelay = 200
        }

        // Run the animations in conjunction with each other using
        // an animator set...
        val flashAnimatorSet = AnimatorSet()
        // The three parts run in parallel, so one pass lasts 600 ms. Fade-in takes 0–120 ms, the
        // pulse 0–600 ms and the fade-out 200–600 ms, ending with the pulse.
        flashAnimatorSet.playTogether(fadeInAnimator, growAnimationSet, fadeOutAnim)

        // Make the highlight view visible when the animation starts...
        flashAnimatorSet.addListener(object : Animator.AnimatorListener
        {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {
                // Fires again on every restart, so the highlight is made visible on each pass.
                highlight.visibility = View.VISIBLE
            }
        })

        //
        // When an animation iteration ends, increase the animation counter
        // and replay the animation until it has run three times, then
        // finish the hint...
        //
        flashAnimatorSet.addListener(object : Animator.AnimatorListener
        {
            override fun onAnimationCancel(animator: Animator) {}

            // Animator.cancel() also delivers onAnimationEnd, so a cancelled pass is counted like
            // a finished one.
            override fun onAnimationEnd(animator: Animator) {
                game.flashCount += 1
                if (game.flashCount < 3) {
                    // Restarts whatever game.hintAnimator holds at that moment, not necessarily
                    // this set. With the counter reset to 0 below, this gives three passes in
                    // total.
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
