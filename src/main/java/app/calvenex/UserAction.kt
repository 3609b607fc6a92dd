package app.calvenex

import app.game.card.DealtCard

/**
 * Describes a single player move on the Calvenex board.
 *
 * Cards are moved from [source] to [target]; [cards] lists the cards
 * involved, and [flippedCard] is `true` if a face-down card was revealed
 * in the source pile. A waste-turn is marked by [wasteTurned].
 *
 * @property source the pile cards were picked up from
 * @property target the pile cards were dropped onto
 * @property cards the cards involved in the move
 * @property flippedCard `true` if a face-down card was revealed
 *   in the source pile as a result of the move
 * @property wasteTurned `true` if this action was a waste-turn
 */
class UserAction(

    /** The pile cards were picked up from. */
    val source: PileType? = null,

    /** The pile cards were dropped onto. */
    val target: PileType? = null,

    /** Cards involved in the move. */
    val cards: List<DealtCard>? = null,

    /** `true` if a face-down card was revealed in the source pile. */
    val flippedCard: Boolean = false,

    /** `true` if this action was a waste-turn. */
    val wasteTurned: Boolean = false

    ) {

    override fun toString(): String {
        // A waste-turn prints fixed text and ignores the other fields.
        return if (wasteTurned) {
            "Turned waste!"
        } else {
            "$source -> $target ($cards), flippedCardInPile: $flippedCard"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAction) return false

        // cards is compared as a List, element by element, so the result depends on DealtCard
        // equality.
        return (source == other.source) &&
                (target == other.target) &&
                (cards == other.cards) &&
                (flippedCard == other.flippedCard) &&
                (wasteTurned == other.wasteTurned)
    }

    /**
     * Uses the same five fields as equals so that equal actions hash equally; change both
     * together. Null fields and false flags contribute 0.
     */
    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + (cards?.hashCode() ?: 0)
        result = 31 * result + (if (flippedCard) 1 else 0)
        result = 31 * result + (if (wasteTurned) 1 else 0)
        return result
    }

}
