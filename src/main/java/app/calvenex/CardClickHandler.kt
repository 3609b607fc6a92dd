/*
 * Taps on a card land here: unless its pile is unrecorded or a foundation, the game is asked to
 * move it to a foundation.
 */
package app.calvenex

import com.fennelio.android.solitaire.views.CardView

internal class CardClickHandler(private val owner: CardLayoutManager) : Function1<CardView, Unit> {
  override fun invoke(cardView: CardView) {
    val pile = owner.fragment.cardPiles[cardView]
    if (pile != null && !PileType.foundations.contains(pile)) {
      owner.fragment.gameView().moveToFoundation(cardView.card!!, pile)
    }
  }
}
