package app.calvenex

/**
 * Identifies the location of a card pile within the game layout.
 *
 * [slotIndex] returns the 0-based column index for each pile.
 */
enum class PileType {
    FOUNDATION1,
    FOUNDATION2,
    FOUNDATION3,
    FOUNDATION4,
    PILE1,
    PILE2,
    PILE3,
    PILE4,
    PILE5,
    PILE6,
    PILE7,
    DECK,
    WASTE;

    /** Convenience lists of the foundation and tableau pile types. */
    companion object {

        /** Foundation piles indexed 0–3 by [slotIndex]. */
        val foundations = listOf(FOUNDATION1, FOUNDATION2, FOUNDATION3, FOUNDATION4)

        /** Tableau piles indexed 0–6 by [slotIndex]. */
        val tableauPiles = listOf(PILE1, PILE2, PILE3, PILE4, PILE5, PILE6, PILE7)
    }

    /**
     * Returns the 0-based column index for this pile type.
     *
     * - [DECK]       → -1
     * - [WASTE]      → -2
     * - [FOUNDATION1]–[FOUNDATION4] → 0–3 (maps to foundation columns)
     * - [PILE1]–[PILE7]             → 0–6 (maps to tableau columns)
     */
    fun slotIndex(): Int {
        // Foundations and tableau piles share indices 0–3, so the index alone does not identify a
        // pile; pair it with the pile type. DECK and WASTE get distinct negative values so they
        // never match a column. The when covers every constant without an else branch, so adding a
        // constant fails to compile until it is mapped here.
        return when (this) {
            FOUNDATION1, PILE1 -> 0
            FOUNDATION2, PILE2 -> 1
            FOUNDATION3, PILE3 -> 2
            FOUNDATION4, PILE4 -> 3
            PILE5 -> 4
            PILE6 -> 5
            PILE7 -> 6
            DECK -> -1
            WASTE -> -2
        }
    }

}
