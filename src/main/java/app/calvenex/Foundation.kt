/*
 * Holds one foundation pile: when empty it takes only rank 0, and after that only the same suit
 * one rank above the top card.
 */
package app.calvenex

import app.game.card.DealtCard

class Foundation(val location: PileType) : ArrayList<DealtCard>() {

    fun canAccept(card: DealtCard): Boolean {
        when {
            isEmpty() -> return card.card.rank == 0

            else -> {
                val lastCard = last()
                return card.card.suit == lastCard.card.suit && card.card.rank == lastCard.card.rank + 1
            }
        }
    }
}
