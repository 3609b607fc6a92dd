/*
 * Holds a whole Calvenex game: rules, stock, waste, four foundations, seven tableau piles, score,
 * elapsed time and a draw counter. The move checks read the piles through FoundationAccess and
 * PileAccess, which map a PileType to its list. toJson writes every field plus two SHA-1 values.
 * fromJson rebuilds a state and returns it only if both values recompute equal; any parse error or
 * mismatch gives null. The copy constructor fills new waste, foundation and pile lists from the
 * source, so adding or removing cards on the copy leaves the source's lists as they were.
 */
package app.calvenex

import app.crypto.Sha1Hex
import app.game.card.CardStock
import app.game.card.DealtCard
import app.json.JsonUtils
import app.calvenex.PileType.*
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class GameState {
    val rules: CalvenexRules
    val stock: CardStock
    val waste: MutableList<DealtCard>
    val foundations: List<Foundation>
    val piles: List<CardStack>
    val foundationAccess: FoundationAccess

    var score: Int

    var elapsed: Long

    /**
     * Builds empty piles, and a null stock becomes CardStock(null). pileAccess and drawCount are
     * declared further down but are assigned here.
     */
    constructor(rules: CalvenexRules, stock: CardStock? = null) {
        waste = ArrayList()
        foundationAccess = FoundationAccess()
        foundations = listOf(
            Foundation(FOUNDATION1),
            Foundation(FOUNDATION2),
            Foundation(FOUNDATION3),
            Foundation(FOUNDATION4)
        )
        pileAccess = PileAccess()
        piles = listOf(
            CardStack(PILE1),
            CardStack(PILE2),
            CardStack(PILE3),
            CardStack(PILE4),
            CardStack(PILE5),
            CardStack(PILE6),
            CardStack(PILE7)
        )

        drawCount = 0
        score = 0
        elapsed = 0

        this.rules = rules
        this.stock = if (stock != null) stock else CardStock(null)
    }

    /**
     * The delegated call passes CardStock(game.stock) as the stock. Each foundation and pile is
     * then refilled through its own PileType, so positions match the source.
     */
    constructor(game: GameState) : this(game.rules, CardStock(game.stock)) {
        drawCount = game.drawCount
        score = game.score
        elapsed = game.elapsed
        waste.addAll(game.waste)

        for (f in game.foundations)
            foundationAccess.foundationFor(f.location).addAll(f)

        for (p in game.piles)
            pileAccess.pileFor(p.owner).addAll(p)
    }

    /**
     * The guards run in order and the first match decides. The source must not be DECK and must
     * differ from the target, the target must not be DECK or WASTE, and the card must be face up.
     * From a foundation or the waste, only the top card may move. Example: a face-up card moved
     * from WASTE to a foundation must equal waste.last(), and then that Foundation.canAccept
     * decides.
     */
    fun canMove(card: DealtCard, pile: PileType, target: PileType): Boolean {
        when {
            pile == DECK -> return false

            pile == target -> return false

            target == DECK || target == WASTE -> return false

            !card.faceUp -> return false

            PileType.foundations.contains(pile) && foundationAccess.foundationFor(pile).last() != card -> return false

            pile == WASTE && waste.last() != card -> return false

            pile == WASTE || PileType.foundations.contains(pile) -> {
                if (PileType.foundations.contains(target)) {
                    return foundationAccess.foundationFor(target).canAccept(card)
                }

                if (PileType.tableauPiles.contains(target)) {
                    return pileAccess.pileFor(target).canAccept(card)
                }
            }

            PileType.tableauPiles.contains(pile) -> {
                if (PileType.foundations.contains(target)) {
                    val cards = pileAccess.pileFor(pile)
                    val offset = cards.indexOf(card)
                    if (offset < 0) return false

                    // This is the run from the card to the end of the pile. A foundation takes the
                    // card only when the run is that single card, meaning the card is the pile's
                    // top.
                    val subPile = cards.subList(offset, cards.size)
                    return subPile.size == 1 && foundationAccess.foundationFor(target)
                        .canAccept(card)
                }

                // Between tableau piles only the target's acceptance of this card is checked,
                // whatever cards lie above it.
                if (PileType.tableauPiles.contains(target)) {
                    return pileAccess.pileFor(target).canAccept(card)
                }
            }
        }

        return false
    }

    /**
     * True once stock and waste are empty and each pile is empty or starts with a face-up card, so
     * no face-down card is left.
     */
    fun isSolved(): Boolean =
        when {
            stock.hasCards() -> false
            waste.isNotEmpty() -> false
            else -> piles.all { it.isEmpty() || it.first().faceUp }
        }

    fun isWon(): Boolean =
        foundations.all { !it.isEmpty() && it.last().card.rank == 12 }

    /**
     * Counts empty piles and piles whose first card has rank 12, and a total below four counts as
     * stuck. Example: two empty piles plus one pile starting at rank 12 give 3, so the result is
     * true.
     */
    fun isStuck(): Boolean {
            var openPiles = 0
            var kingPiles = 0

            for (p in piles) {
                when {
                    p.isEmpty() -> openPiles++
                    p.first().card.rank == 12 -> kingPiles++
                }
            }

            return openPiles + kingPiles < 4
        }

    fun hasEmptyPile(): Boolean {
        for (p in piles)
            if (p.isEmpty()) return true

        return false
    }

    var drawCount: Int

    fun canDeal(): Boolean {
        // allowedPasses 1 never allows a deal, 3 allows one while drawCount is 0 or 1, and any
        // other value always allows one.
        return when (rules.allowedPasses) {
            1 -> false
            3 -> drawCount < 2
            else -> true
        }
    }

    /**
     * Only foundations are tried, in PileType.foundations order, and the first one canMove accepts
     * is returned. A source of DECK or of a foundation gets null.
     */
    fun findDestination(card: DealtCard, pile: PileType): PileType? {
        if (pile == DECK || PileType.foundations.contains(pile)) {
            return null
        }

        //check target foundations
        for (f in PileType.foundations) {
            if (canMove(card, pile, f)) {
                return f
            }
        }

        return null
    }

    fun canStackOnFoundation(card: DealtCard): Boolean {
        for (f in foundations)
            if (f.canAccept(card)) return true

        return false
    }

    /**
     * Indexes foundations by the PileType's slotIndex. pileFor is an alias, so foundations and
     * tableau piles share one lookup name.
     */
    inner class FoundationAccess {
        fun foundationFor(pile: PileType): Foundation {
            return foundations[pile.slotIndex()]
        }

        fun pileFor(pile: PileType): Foundation = foundationFor(pile)
    }

    inner class PileAccess {
        fun pileFor(pile: PileType): CardStack {
            return piles[pile.slotIndex()]
        }

        operator fun get(pile: PileType): CardStack = pileFor(pile)
    }

    val pileAccess: PileAccess

    /**
     * Hashes rules, drawCount, score, elapsed and the stock's string form, plus a fixed suffix. A
     * null hash becomes an empty string.
     */
    fun signature(): String {
        val s =
            "$rules|$drawCount|$score|$elapsed|${stock}A02e"
        return Sha1Hex.sha1Hex(s) ?: ""
    }

    fun toJson(): String {
        val root = JSONObject()
        root.put("XYnc", rules.scoringSystem)
        root.put("7aj2", rules.cumulative)
        root.put("gOHr", rules.drawCards)
        root.put("ffys", rules.allowedPasses)
        root.put("BHiL", drawCount)
        root.put("dKL6", score)
        root.put("xqaE", elapsed)

        val stock = JSONObject()
        stock.put("aoIE", JsonUtils.toJsonArray(this.stock.stock))
        stock.put("QES1", JsonUtils.toJsonArray(this.stock.deck))
        root.put("sYK4", stock)

        root.put("uXNg", JsonUtils.toJsonArray(waste))

        val foundations = JSONArray()
        for (f in this.foundations)
            foundations.put(JsonUtils.toJsonArray(f))
        root.put("av4E", foundations)

        val tableau = JSONArray()
        for (p in piles)
            tableau.put(JsonUtils.toJsonArray(p))
        root.put("Qdyx", tableau)

        val json = JSONObject()
        json.put("CALVENEX", root)

        val signature = signature()
        json.put("GxwM", signature)
        json.put("rAdS", signatureWith(signature))

        return json.toString()
    }

    /**
     * The second hash covers rules, drawCount, score and elapsed. The first signature is appended
     * straight after elapsed with no separator, so fromJson can check that the two stored values
     * agree.
     */
    fun signatureWith(sig: String): String {
        val sb = StringBuilder()
        sb.append(rules).append("|")
        sb.append(drawCount).append("|")
        sb.append(score).append("|")
        sb.append(elapsed)
        sb.append(sig)
        return Sha1Hex.sha1Hex(sb.toString()) ?: ""
    }

    companion object {
        /**
         * Reads the keys toJson writes. Foundations and piles are filled by array position, so
         * their order must match toJson's, and more entries than lists throws and ends in null. A
         * state is returned only when signature() and signatureWith() recompute to the stored
         * values.
         */
        fun fromJson(json: String?): GameState? {
            if (json == null) return null

            try {
                val wrapper = JSONTokener(json).nextValue() as JSONObject
                val root = wrapper.getJSONObject("CALVENEX")

                val drawCards = root.getInt("gOHr")
                val scoringSystem = root.getInt("XYnc")
                val cumulative = root.getBoolean("7aj2")
                val numberPasses = root.getInt("ffys")
                val drawCount = root.getInt("BHiL")
                val score = root.getInt("dKL6")
                val elapsed = root.getLong("xqaE")

                val stock = root.getJSONObject("sYK4")
                val cardStock = CardStock.Companion.fromJson(stock)
                if (cardStock != null) {
                    val state = GameState(
                        CalvenexRules(scoringSystem, cumulative, drawCards, numberPasses), cardStock
                    )
                    state.drawCount = drawCount
                    state.score = score
                    state.elapsed = elapsed

                    val waste = root.getJSONArray("uXNg")
                    for (i in 0..<waste.length()) {
                        state.waste.add(DealtCard.parse(waste.getString(i)))
                    }

                    val foundations = root.getJSONArray("av4E")
                    for (i in 0..<foundations.length()) {
                        val foundation = foundations.getJSONArray(i)
                        for (j in 0..<foundation.length()) {
                            state.foundations[i].add(DealtCard.parse(foundation.getString(j)))
                        }
                    }

                    val tableau = root.getJSONArray("Qdyx")
                    for (i in 0..<tableau.length()) {
                        val pile = tableau.getJSONArray(i)
                        for (j in 0..<pile.length()) {
                            state.piles[i].add(DealtCard.parse(pile.getString(j)))
                        }
                    }

                    val signature = wrapper.getString("GxwM")
                    val signatureHash = wrapper.getString("rAdS")
                    if (state.signature() != signature) {
                        return null
                    }

                    if (state.signatureWith(signature) != signatureHash) {
                        return null
                    }

                    return state
                }
            } catch (ignore: Exception) {
                // Malformed... data is corrupt
            }

            return null
        }
    }
}
