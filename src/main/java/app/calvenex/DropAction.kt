/*
 * This action handles a drop of dragged cards on a target pile. It takes the cards out of the
 * source pile's view list and lays them out on the target through the layout manager's
 * constraints. It then posts the slide animation from the release point.
 */
package app.calvenex

import androidx.constraintlayout.widget.ConstraintSet
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardView

internal  class DropAction(internal val owner: CalvenexFragment, internal val cards: List<CardView>, private val target: PileType) : Function0<Unit> {
  override fun invoke() {
    val gameLayout = owner.view?.findViewById<GameLayout>(ViewIds.gameLayout)
    // Nothing happens if the fragment has no view, so no view list is changed.
    if (gameLayout == null) {
      return
    }
    beginDrag(owner)
    val referenceCard = cards.first()
    // The first dragged card decides the source pile.
    val origin = owner.cardPiles[referenceCard]!!

    val handCards = mutableListOf<CardView>()

    when (origin) {
      PileType.WASTE -> {
        // A waste or foundation source gives up only its top card, whatever the size of the cards
        // list.
        handCards.add(owner.wasteViews.removeAt(owner.wasteViews.lastIndex))

        owner.layoutManager.refreshWaste()
      }
      in PileType.foundations -> {
        val pile = owner.foundationViews[origin.slotIndex()]
        handCards.add(pile.removeAt(pile.lastIndex))
      }
      else -> {
        val pileViews = owner.tableauViews[origin.slotIndex()]
        // For example, with tableau [A, B, C, D] and C dragged, handCards becomes [C, D] and the
        // pile keeps [A, B], because clearing the subList removes those cards from pileViews.
        val start = pileViews.indexOf(referenceCard)
        if (start >= 0) {
          val sublist = pileViews.subList(start, pileViews.size)
          handCards.addAll(sublist)
          sublist.clear()
        }
      }
    }
    // A card that is not found in its tableau list leaves nothing to move, so the drag is
    // cancelled.
    if (handCards.isEmpty()) {
      cancelDrag(owner)
      return
    }

    val gameLayoutView = owner.requireView().findViewById<GameLayout>(ViewIds.gameLayout)
    val constraints = ConstraintSet()

    constraints.clone((gameLayoutView))

    when {
      target in PileType.foundations -> {
        // A foundation takes one card, while a tableau pile takes the whole run. Any other target
        // throws.
        owner.layoutManager.placeCard(handCards.first(), target, constraints)
      }
      target in PileType.tableauPiles -> {
        owner.layoutManager.placeCards(handCards, target, constraints)
      }
      else -> error("Illegal target for drop: $target")
    }

    constraints.applyTo((owner.view?.findViewById(ViewIds.gameLayout)))

    // Set cv to visible on animation
    val layout = owner.view?.findViewById<GameLayout>(ViewIds.gameLayout)
    layout?.post(CardSlideRunnable(this, referenceCard))
  }
}
