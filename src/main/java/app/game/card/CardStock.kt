package app.game.card

import org.json.JSONObject
import java.util.Random

class CardStock {

    val stock: MutableList<Card>
    val waste: MutableList<Card>

    /**
     * A null source, or either list being null in the constructor below, drops both lists and
     * deals a freshly shuffled deck.
     */
    constructor(stock: CardStock?) : this(stock?.stock, stock?.waste)

    constructor(stock: List<Card>?, waste: List<Card>?) {
        if (stock != null && waste != null) {

            this.stock = stock.toMutableList()
            this.waste = waste.toMutableList()

        } else {
            val cards = Card.values().toMutableList()
            val n = cards.size
            val rnd = Random()

            // shuffle the deck
            for (i in 0 until n - 1) {
                // Fisher–Yates: index is drawn from [i, n-1]. The last slot never needs a swap, so
                // the loop stops before n - 1.
                val index = i + rnd.nextInt(n - i)
                val temp = cards[index]
                cards[index] = cards[i]
                cards[i] = temp
            }

            this.stock = cards

            this.waste = cards.toMutableList()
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
            // The top of the stock is the last element of the list.
            card = stock.removeAt(stock.size - 1)
        }

        return card
    }

    fun refill(cards: List<Card>) {
        stock.clear()
        stock.addAll(cards)
        // The list is reversed so the first card passed in is drawn first: refill([A,B,C]) stores
        // [C,B,A].
        stock.reverse()
    }

    override fun toString() : String {
        return stock.joinToString(", ")
    }

    companion object {
        private const val STOCK_KEY = "aoIE"
        private const val WASTE_KEY = "QES1"

        fun fromJson(json: JSONObject): CardStock? {
            val stock: MutableList<Card> = ArrayList()
            val waste: MutableList<Card> = ArrayList()

            // A missing key or a card that cannot be parsed returns null, never a partly filled
            // stock.
            try {
                // Parse stock cards
                val stockJson = json.getJSONArray(STOCK_KEY)
                for (i in 0 until stockJson.length()) {
                    val cardString = stockJson.getString(i)
                    stock.add(Card.parse(cardString))
                }

                // Parse waste cards
                val wasteJson = json.getJSONArray(WASTE_KEY)
                for (i in 0 until wasteJson.length()) {
                    val cardString = wasteJson.getString(i)
                    waste.add(Card.parse(cardString))
                }

            } catch (e: Exception) {
                return null
            }

            return CardStock(stock, waste)
        }
    }
}
