/*
 * Hooked by the game screen's sendToDeck onto the 200 ms relayout that slides a turned waste onto
 * the deck. The deal sound plays as the slide starts, and the cleanup runs as it ends. If
 * onWasteTurnUndone has already emptied transitionCards, the loop finds nothing to remove.
 */
package app.calvenex

import android.view.View
import androidx.core.view.isVisible
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.calvenex.GameLayout

/**
 * Ends the slide of a turned waste onto the deck: the deck shows again and every card still in
 * transition leaves the board.
 */
class WasteTurnTransitionListener(private val host: DealTransitionHost) : TransitionListenerAdapter() {

    // Plays the deal sound.
    override fun onTransitionStart(transition: Transition) {

        // The sound is skipped when the context is null.
        val context = host.fragment.context
        if (context != null) {
            playSound(context, R.raw.sound_deal_card)
        }
    }

    // Updates the deck view and removes the transition cards from the game layout.
    override fun onTransitionEnd(transition: Transition) {

        // Null once the fragment's view is gone; the deck is then left as it is.
        val deckView = host.fragment.view?.findViewById<View>(ViewIds.deckView)
        if (deckView != null) {
            // Shown because the stock holds the turned cards again.
            deckView.isVisible = true
        }

        // The layout is looked up per card; if it is null, no view is removed.
        for (view in host.fragment.transitionCards) {
            val gameLayout = host.fragment.view?.findViewById<GameLayout>(ViewIds.gameLayout)
            gameLayout?.removeView(view)
        }
        // The list is cleared after the loop, not inside it, because removing from a list while
        // iterating it throws ConcurrentModificationException.
        host.fragment.transitionCards.clear()
    }

}
