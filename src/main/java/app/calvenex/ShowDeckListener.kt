/*
 * When the animation starts, this listener makes the deck view visible and plays the shuffle sound
 * if a context is present. The cancel, end and repeat callbacks do nothing.
 */
package app.calvenex

import android.animation.Animator
import android.view.View
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.R

class ShowDeckListener(private val owner: DeckHolder) : Animator.AnimatorListener {
  override fun onAnimationCancel(animator: Animator) {
  }

  override fun onAnimationEnd(animator: Animator) {
  }

  override fun onAnimationRepeat(animator: Animator) {
  }

  override fun onAnimationStart(animator: Animator) {
    owner.owner.requireView().findViewById<View>(ViewIds.deckView).visibility = View.VISIBLE
    owner.owner.context?.let { playSound(it, R.raw.sound_shuffle_deck) }
  }

}
