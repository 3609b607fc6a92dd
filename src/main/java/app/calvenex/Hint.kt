/*
 * Describes one suggested play with a score: deal a card, flip the waste, or move cards from
 * source to target. toString prints the form that applies, checking dealCard first.
 */
package app.calvenex

import app.game.card.DealtCard

data class Hint(
    val score: Int = 0,
    val cards: List<DealtCard?>? = null,
    val pileIndex: Int? = null,
    val source: PileType? = null,
    val target: PileType? = null,
    val dealCard: Boolean = false,
    val flipWaste: Boolean = false
) {
    override fun toString(): String {
        if (dealCard) {
            return "Hint(score=" + score + " | " + "Deal card)"
        }

        return if (flipWaste)
            "Hint(score=" + score + " | " + "Flip waste)"
        else
            "Hint(score=" + score + " | " + source + " -> " + target + " | " + cards + ")"
    }
}
