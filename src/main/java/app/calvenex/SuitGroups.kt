package app.calvenex

/** Suit groupings by color, used for valid tableau build checks. */
object SuitGroups {

    /** Suits of one color. */
    val suitGroupA = listOf(1, 2)

    /** Suits of the other color. */
    val suitGroupB = listOf(0, 3)

}
