package app.calvenex

import app.game.card.DealtCard

/**
 * Lightweight [List] subclass representing a card pile.
 *
 * @property owner The [PileType] identifying which pile this stack belongs to.
 */
class CardStack(val owner: PileType) : ArrayList<DealtCard>() {

    /**
     * Returns `true` if [card] can be legally placed on top of this pile.
     *
     * - **Empty pile** — only a King (rank 12) is accepted.
     * - **Otherwise** — rank must be top − 1 and suit must be from the
     *   opposite color group.
     */
    fun canAccept(card: DealtCard): Boolean {
        if (this.isEmpty()) {
            // Only rank 12 may start an empty pile.
            return card.card.rank == 12
        }

        val top = last().card
        val suitsInOppositeColor: Boolean =
            (SuitGroups.suitGroupA.contains(top.suit) && SuitGroups.suitGroupB.contains(card.card.suit)) ||
                    (SuitGroups.suitGroupB.contains(top.suit) && SuitGroups.suitGroupA.contains(card.card.suit))

        // For example, a top card of rank 5 from group A accepts only a rank 4 card from group B.
        // The top card's faceUp flag is not checked.
        return suitsInOppositeColor && card.card.rank == top.rank - 1
    }

    /** Returns a list containing only the face-up cards in this pile. */
    fun faceUpCards(): List<DealtCard> {
        // A new list in pile order, bottom to top; face-down cards in any position are skipped.
        val faceUp = ArrayList<DealtCard>()

        for (card in this) {
            if (card.faceUp) faceUp.add(card)
        }

        return faceUp
    }

}
