/*
 * When the animation ends, this listener hides the deck's no-turn waste image. The cancel, repeat
 * and start callbacks do nothing.
 */
package app.calvenex

import android.animation.Animator
import android.widget.ImageView
import androidx.core.view.isVisible
import app.calvenex.ui.ViewIds

class HideWasteListener(private val owner: DeckHolder) : Animator.AnimatorListener {
  override fun onAnimationCancel(animator: Animator) {
  }

  override fun onAnimationEnd(animator: Animator) {
    owner.owner.view?.findViewById<ImageView>(ViewIds.deckNoTurnWasteView)?.isVisible = false
  }

  override fun onAnimationRepeat(animator: Animator) {
  }

  override fun onAnimationStart(animator: Animator) {
  }

}
