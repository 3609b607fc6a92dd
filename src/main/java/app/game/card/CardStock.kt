/*
 * Holds the stock that cards are drawn from, plus the deck order it was dealt from, and rebuilds
 * both from JSON. A new stock shuffles all 52 cards once and keeps a copy of that order in deck.
 * drawCard takes from the end of stock, and refill replaces its contents. Lists passed to the
 * constructors are copied with toMutableList, so changes to the caller's lists do not reach the
 * stored ones.
 */
package app.game.card

import org.json.JSONObject
import java.util.Random

class CardStock {

    val stock: MutableList<Card>
    /** The whole deck in its shuffled order, kept so the same deal can be dealt again. */
    val deck: MutableList<Card>

    /**
     * Passing null gives a new random shuffle; otherwise both lists of the source are copied.
     */
    constructor(stock: CardStock?) : this(stock?.stock, stock?.deck)

    constructor(stock: List<Card>?, deck: List<Card>?) {
        if (stock != null && deck != null) {

            this.stock = stock.toMutableList()
            this.deck = deck.toMutableList()

        } else {
            val cards = Card.values().toMutableList()
            val n = cards.size
            val rnd = Random()

            // shuffle the deck
            for (i in 0 until n - 1) {
                // Fisher–Yates shuffle: position i swaps with a random index from i to n - 1. With
                // n = 52, the first pass picks among 0..51 and the last, i = 50, among 50..51.
                val index = i + rnd.nextInt(n - i)
                val temp = cards[index]
                cards[index] = cards[i]
                cards[i] = temp
            }

            this.stock = cards

            // A separate copy, so drawing from stock leaves deck in the dealt order.
            this.deck = cards.toMutableList()
        }
    }

    fun isEmpty(): Boolean {
        return stock.isEmpty()
    }

    fun hasCards(): Boolean {
        return stock.isNotEmpty()
    }

    fun drawCard(): Card? {

        var card:Card? = null

        if (hasCards()) {
            // Cards come off the end of the list, so the last element is the top of the stock.
            card = stock.removeAt(stock.size - 1)
        }

        return card
    }

    fun refill(cards: List<Card>) {
        stock.clear()
        stock.addAll(cards)
        // Reversed so that the first card of the given list is drawn first: refill([A, B, C])
        // stores [C, B, A], and drawCard then returns A.
        stock.reverse()
    }

    override fun toString() : String {
        return stock.joinToString(", ")
    }

    companion object {
        private const val STOCK_KEY = "aoIE"
        private const val DECK_KEY = "QES1"

        fun fromJson(json: JSONObject): CardStock? {
            val stock: MutableList<Card> = ArrayList()
            val deck: MutableList<Card> = ArrayList()

            // Both arrays must be present and every entry must parse. Any exception, such as a
            // missing key or an unknown card, returns null instead of a partial stock.
            try {
                // Parse stock cards
                val stockJson = json.getJSONArray(STOCK_KEY)
                for (i in 0 until stockJson.length()) {
                    val cardString = stockJson.getString(i)
                    stock.add(Card.parse(cardString))
                }

                // Parse deck cards
                val deckJson = json.getJSONArray(DECK_KEY)
                for (i in 0 until deckJson.length()) {
                    val cardString = deckJson.getString(i)
                    deck.add(Card.parse(cardString))
                }

            } catch (e: Exception) {
                return null
            }

            return CardStock(stock, deck)
        }
    }
}
