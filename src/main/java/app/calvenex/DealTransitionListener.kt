/*
 * This listener plays the deal sound as a deal transition starts. When a deal to the deck ends, it
 * shows the deck view again and removes the animated card views from the game layout.
 */
package app.calvenex

import android.view.View
import androidx.core.view.isVisible
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardView

class DealTransitionListener(private val fragment: DealTarget, private val cards: List<CardView>) : TransitionListenerAdapter() {
  override fun onTransitionStart(transition: Transition) {
    fragment.owner.context?.let { playSound(it, R.raw.sound_deal_card) }
  }

  override fun onTransitionEnd(transition: Transition) {
    // Other targets keep their card views in the layout and change no visibility.
    if (fragment.target == PileType.DECK) {
      val deckHolder = fragment.owner.view?.findViewById<View>(ViewIds.deckView)
      deckHolder?.isVisible = true
      for (c in cards) {
        val gameLayout = fragment.owner.view?.findViewById<GameLayout>(ViewIds.gameLayout)
        gameLayout?.removeView(c)
      }
    }
  }
}
