/*
 * Pairs a card with whether it lies face up, and writes and reads it as text such as "♠A_1": the
 * card text comes before the underscore and 1 or 0 after it. Equality and hashing use both fields,
 * so the same card face up and face down are different values.
 */
package app.game.card

class DealtCard(val card: Card, var faceUp: Boolean = true) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DealtCard
        if (card != other.card) return false
        if (faceUp != other.faceUp) return false
        return true
    }

    override fun hashCode(): Int {
        var result = card.hashCode()
        result = 31 * result + faceUp.hashCode()
        return result
    }

    override fun toString(): String {
        return "$card" + "_" + "${(if (faceUp) 1 else 0)}"
    }

    companion object {
        fun parse(string: String): DealtCard {

            val index = string.indexOf("_")
            val cardString = if (index == -1) string else string.substring(startIndex = 0, endIndex = index)
            val card = Card.parse(cardString)
            // With no underscore, the whole card text is compared with "1". A card text starts
            // with a suit symbol, so it never matches and faceUp is false.
            val faceUpString = if (index == -1) string else string.substring(startIndex = index + 1, endIndex = string.length)
            val faceUp = faceUpString == "1"

            return DealtCard(card, faceUp)
        }

    }
}
