/*
 * Holds one solitaire deal as a ViewModel and turns user commands (deal, turn the waste, move,
 * undo, hint, auto-solve) into changes on the stock, waste, foundations and seven tableau piles,
 * reporting each change to the attached GameListener. Each command that changes the piles clears
 * the cached hints, records a UserAction so undo can reverse it, adjusts the score through
 * addScore, and then checks for a win or a dead end. createGame or loadGame must set `game` before
 * attach, which then either replays a loaded game or deals a fresh tableau. Scoring runs in
 * standard or Vegas mode, and a cumulative Vegas total is kept in the settings store.
 */
package app.calvenex

import app.game.card.CardStock
import app.game.card.DealtCard
import app.calvenex.PileType.*
import app.calvenex.settings.SolitaireStorage
import timber.log.Timber

class CalvenexPresenter(
        val settings: SolitaireStorage
) : androidx.lifecycle.ViewModel(), GameView {

    /**
     * Null while detached; every callback is called with ?. so moves still change state with no
     * listener attached.
     */
    private var view: GameListener? = null
    lateinit var game: GameState
    /**
     * Set true by loadGame and dealTableau and false by resetView; createGame returns early while
     * it is true, so an existing deal is never replaced.
     */
    private var hasGame = false
    /**
     * When true, saveGame stores null instead of the game, so a finished deal is not restored
     * later.
     */
    private var abandoned = false
    /**
     * Cached HintFinder result; null means it must be recomputed, and every pile change sets it
     * back to null.
     */
    private var hints: List<Hint>? = null
    private var hintIndex = 0
    /**
     * After a move it records whether the waste holds more than two cards, and turnWaste clears
     * it; noMovesLeft reads it.
     */
    private var wasteFull = false

    /**
     * One entry per deal, waste turn or move, newest last; undo pops from the end and resetView
     * clears it.
     */
    private val history = ArrayList<UserAction>()

    /**
     * Attaches the listener. A loaded game has its score, time and board replayed, and the win and
     * no-moves checks run again. Otherwise a fresh deal is made. Either way `game` must already be
     * set by createGame or loadGame, or the lateinit read throws.
     */
    override fun attach(view: GameListener) {
        this.view = view
        if (hasGame) {
            // In cumulative Vegas the view shows the stored running total, not this deal's score.
            if (game.rules.isVegasCumulative()) {
                val score = settings.getGameStateStore().getCumulativeScore(game.rules)
                view.onScoreChanged(score, game.rules.isVegasScoring())
            } else {
                view.onScoreChanged(game.score, game.rules.isVegasScoring())
            }
            view.onTimeChanged(game.elapsed)
            view.onGameRestored(game)
            // The timer is passed as stopped when the restored deal is already won or stuck.
            view.onTimerSet(game.elapsed, game.isWon() || noMovesLeft())
            // These checks may call endGame, which clears the saved game again.
            checkWon()
            checkNoMoves()
        } else {
            resetView()
            view.onReset()
            view.onNewDeal()
            dealTableau()
            view.onTimerSet(game.elapsed, false)
        }
    }

    override fun detach() {
        view = null
    }

    override fun saveGame() {
        if (abandoned) {
            settings.getGameStateStore().saveGame(null)
        } else {
            settings.getGameStateStore().saveGame(game)
        }
    }

    /**
     * Runs only when game.isSolved() is true; each pass picks a foundation, moves onto it the
     * first tableau top card it accepts, and scores 5 in Vegas or 10 in standard, until the game
     * is won or no top card fits.
     */
    override fun autoSolve() {
        if (!game.isSolved()) {
            return
        }
        while (true) {
            if (game.isWon()) {
                endGame()
                view?.onGameWon(game)
                return
            } else {
                // Prefer an empty foundation, otherwise the one with the lowest top card
                var target = game.foundations.first()
                // If the first foundation is empty it stays the target. Example: tops of rank 5, 2
                // and 7 end with the rank-2 foundation chosen, and any empty foundation met in the
                // loop wins at once.
                if (target.isNotEmpty()) {
                    for (foundation in game.foundations) {
                        if (foundation.isEmpty()) {
                            target = foundation
                            break
                        }
                        if (target.last().card.rank > foundation.last().card.rank) {
                            target = foundation
                        }
                    }
                }
                // Only game.piles are searched, in their order; the waste is not. The elvis break
                // leaves the loop with no win callback.
                val source = game.piles.firstOrNull {
                    it.isNotEmpty() && target.canAccept(it.last())
                } ?: break

                // Taken before removal so the view learns the position the card left.
                val fromIndex = source.lastIndex
                target.add(source.removeLast())
                view?.onCardsMoved(fromIndex, source.owner, target.location)
                addScore(if (game.rules.isVegasScoring()) 5 else 10)
            }
        }
    }

    /**
     * Called after a win or when no moves remain. Undo or a new deal sets `abandoned` back to false
     * so the game is saved again.
     */
    override fun endGame() {
        abandoned = true
        settings.getGameStateStore().saveGame(null)
    }

    /**
     * Draws one card, or up to three when the rules draw three, puts them on the waste and logs
     * one history entry.
     */
    override fun dealCards() {
        if (game.stock.isEmpty()) {
            return
        }
        val cards = ArrayList<DealtCard>()
        // With two cards left in draw-three mode the loop deals both and stops, so a batch can be
        // shorter than three.
        if (game.rules.drawsThree()) {
            for (i in 0..2) {
                // The !! holds because the stock is checked for emptiness before the first draw
                // and after each one.
                val card = game.stock.drawCard()!!
                cards.add(DealtCard(card))
                if (game.stock.isEmpty()) {
                    break
                }
            }
        } else {
            val card = game.stock.drawCard()!!
            cards.add(DealtCard(card))
        }
        game.waste.addAll(cards)
        hints = null
        // The recorded list lets undo return exactly as many cards as this batch held.
        history.add(UserAction(
                source = PileType.DECK,
                target = PileType.WASTE,
                flippedCard = false,
                wasteTurned = false,
                cards = cards))
        cards.withIndex().forEach { (i, card) ->
            val recycle = i == cards.lastIndex && game.stock.isEmpty()
            view?.onCardDrawn(card, recycle, game.canDeal())
        }
        checkWon()
        checkNoMoves()
    }

    /**
     * Moves the whole waste back into the stock face down and counts the pass in drawCount.
     */
    override fun turnWaste() {
        if (!game.canDeal()) {
            return
        }
        wasteFull = false
        if (game.canDeal()) {
            game.drawCount++
            game.waste.forEach { it.faceUp = false }
            // Only the plain cards go back to the stock; the DealtCard wrappers are dropped with
            // the waste.
            val cards = game.waste.map { it.card }
            game.stock.refill(cards)
            game.waste.clear()
        }
        hints = null
        // The entry holds no cards; undo reverses it by drawing the stock back out instead.
        history.add(UserAction(
                source = null,
                target = null,
                flippedCard = false,
                wasteTurned = true,
                cards = null))
        view?.onWasteTurned()
    }

    override fun undo() {
        val action = history.removeLastOrNull() ?: return
        // The action is already removed from history here, so a failing step below loses it.
        Timber.d("Undoing last action: $action")
        abandoned = false
        hints = null
        if (action.wasteTurned) {
            // Draws until the stock is empty, putting each card face up on the waste.
            while (true) {
                game.stock.drawCard()?.let { card ->
                    game.waste.add(DealtCard(card, true))
                } ?: break
            }
            // Mirrors the increment made by turnWaste.
            game.drawCount--
            view?.onWasteTurnUndone(game.waste)
            return
        }

        // Reverses a deal by taking as many cards off the waste as the batch held and appending
        // them to the stock list face down; it stops early if the waste runs out. The waste size
        // afterwards is the position of the first returned card.
        if (action.source == PileType.DECK && action.target == PileType.WASTE) {
            repeat(action.cards!!.size) {
                game.waste.removeLastOrNull()?.let { card ->
                    game.stock.stock.add(card.card)
                    card.faceUp = false
                } ?: return@repeat
            }
            view?.onCardsMoved(game.waste.size, PileType.WASTE, PileType.DECK)
            return
        }

        // The flip is undone first, so the card that was turned up lies face down again under the
        // returned cards.
        if (action.source in PileType.tableauPiles) {
            if (action.flippedCard) {
                if (game.pileAccess.pileFor(action.source!!).isNotEmpty()) {
                    game.pileAccess.pileFor(action.source!!).last().faceUp = false
                    view?.onCardTurnedUp(action.source!!, game.pileAccess.pileFor(action.source!!).lastIndex)
                }
            }
        }

        // Stays null when the target is neither a foundation nor a tableau pile, and then no cards
        // are put back.
        var index: Int? = null
        val target = action.target!!
        val source = action.source!!
        if (target in PileType.foundations) {
            // The top index of the foundation, taken before the cards are removed.
            index = game.foundationAccess.pileFor(target).lastIndex
            game.foundationAccess.pileFor(target).removeAll(action.cards!!)
        } else if (target in PileType.tableauPiles) {
            // The position of the first moved card in the tableau target, which is where the run
            // began.
            index = game.pileAccess.pileFor(target).indexOf(action.cards!!.first())
            game.pileAccess.pileFor(target).removeAll(action.cards!!)
        }
        if (index != null) {
            if (source in PileType.foundations) {
                game.foundationAccess.pileFor(source).addAll(action.cards!!)
            } else if (source in PileType.tableauPiles) {
                game.pileAccess.pileFor(source).addAll(action.cards!!)
            } else if (source == PileType.WASTE) {
                game.waste.addAll(action.cards!!)
            } else {
                error("Illegal source for undo: $source")
            }
            view?.onCardsMoved(index, target, source)
        }

        // Score is reversed to match what the move earned. Standard example: a
        // tableau-to-foundation move that turned a card up earned 10 + 5, so undo takes 15; a
        // waste-to-tableau move or a plain flip earned 5. Vegas only reverses the 5 for foundation
        // moves.
        if (game.rules.isVegasScoring()) {
            if (target !in PileType.foundations
                    && source in PileType.foundations
            ) {
                addScore(5)
            } else if (target in PileType.foundations
                    && source !in PileType.foundations
            ) {
                addScore(-5)
            }
        } else {
            if (target !in PileType.foundations
                    && source in PileType.foundations
            ) {
                addScore(10)
            } else if (target in PileType.foundations
                    && source !in PileType.foundations
            ) {
                addScore(-10 - (if (action.flippedCard) 5 else 0))
            } else if (target in PileType.tableauPiles && source == PileType.WASTE) {
                addScore(-5)
            } else if (action.flippedCard) {
                addScore(-5)
            }
        }
    }

    /**
     * Starts a new deal with the same rules: counters reset, piles emptied, the Vegas buy-in
     * charged and the tableau dealt again. The new deal is saved again.
     */
    override fun newGame() {
        abandoned = false
        game.drawCount = 0
        game.score = 0
        game.elapsed = 0L
        // The stock list is rebuilt from stock.deck before the piles are emptied and dealt again.
        game.stock.stock.clear()
        game.stock.stock.addAll(game.stock.deck)
        game.waste.clear()
        game.foundations.forEach { it.clear() }
        game.piles.forEach { it.clear() }
        // Runs before resetView so the view receives the Vegas buy-in score.
        resetScore()
        resetView()
        view?.onReset()
        view?.onNewDeal()
        dealTableau()
        view?.onTimerSet(game.elapsed, false)
    }

    override fun loadGame(): Boolean {
        // The inner return true exits loadGame directly; a null from the store gives false and
        // leaves `game` unset.
        return settings.getGameStateStore().loadGame()?.let {
            game = it
            hasGame = true
            return true
        } ?: false
    }

    override fun canAutoSolve(): Boolean {
        return game.isSolved()
    }

    override fun canUndo(): Boolean {
        return history.isNotEmpty()
    }

    /**
     * Ends the game and tells the view when noMovesLeft finds nothing to play.
     */
    private fun checkNoMoves() {
        if (noMovesLeft()) {
            endGame()
            view?.onNoMovesLeft(game)
        }
    }

    private fun checkWon() {
        if (game.isWon()) {
            endGame()
            view?.onGameWon(game)
        }
    }

    /**
     * Deals 28 cards in seven rounds: round k puts a face-up card on pile k and face-down cards on
     * piles k+1 to 7, so pile n ends with n cards and only its top is face up.
     */
    private fun dealTableau() {
        // The last card dealt to each pile keeps the default face-up state
        val cards = LinkedHashMap<DealtCard, PileType>().apply {
            put(DealtCard(game.stock.drawCard()!!), PILE1)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE2)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE3)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE4)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE5)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE2)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE3)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE4)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE5)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE3)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE4)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE5)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE4)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE5)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE5)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE6)
            put(DealtCard(game.stock.drawCard()!!, faceUp = false), PILE7)
            put(DealtCard(game.stock.drawCard()!!), PILE7)
        }
        // All cards are placed before any onCardDealt call, so the view sees the finished piles
        // while it animates.
        cards.forEach { (card, pile) ->
            game.pileAccess.pileFor(pile).add(card)
        }
        cards.forEach { (card, pile) ->
            view?.onCardDealt(pile, card)
        }
        hasGame = true
    }

    /**
     * Answers false when the game is won, the stock still has cards, or the waste can be turned
     * with more than three cards after a recent move. Otherwise HintFinder decides: two or more
     * hints, or one hint that is not a waste flip, means a move exists. No hints at all gives
     * true.
     */
    private fun noMovesLeft(): Boolean {
        if (game.isWon()) {
            return false
        }
        if (game.stock.hasCards()) {
            return false
        }
        val draws = wasteFull && game.canDeal() && game.waste.size > 3
        if (draws) {
            return false
        }
        val validHints = HintFinder(game).findHints()
        if (validHints.size > 1) {
            return false
        } else if (validHints.size == 1) {
            val first = validHints.first()
            if (!first.flipWaste) {
                return false
            }
            // Cycle through a copy of the stock and check whether any drawn card could be played
            val stock = CardStock(game.stock)
            val waste = game.waste.map { it.card }
            stock.refill(waste)
            var drawnCard = stock.drawCard()
            // In draw-three mode only the card ending each group of three is tested, since that
            // one would be on top of the waste. Example: seven cards test the 3rd, 6th and 7th.
            if (game.rules.drawsThree()) {
                repeat (2) {
                    if (stock.isEmpty()) {
                        return@repeat
                    }
                    drawnCard = stock.drawCard()
                }
            }
            // Each tested card is tried on the foundations and every tableau pile; none fitting
            // means no moves.
            while (drawnCard != null) {
                val test = DealtCard(drawnCard!!, true)
                if (game.canStackOnFoundation(test)) {
                    return false
                }
                if (game.piles.any { pile -> pile.canAccept(test) }) {
                    return false
                }
                drawnCard = stock.drawCard()
                if (game.rules.drawsThree()) {
                    repeat (2) {
                        if (stock.isEmpty()) {
                            return@repeat
                        }
                        drawnCard = stock.drawCard()
                    }
                }
            }
        }
        return true
    }

    /**
     * Clears hints, history and hasGame, then pushes the current score and time to the view.
     */
    private fun resetView() {
        hints = null
        history.clear()
        hasGame = false
        view?.let {
            if (game.rules.isVegasCumulative()) {
                val score = settings.getGameStateStore().getCumulativeScore(game.rules)
                it.onScoreChanged(score, game.rules.isVegasScoring())
            } else {
                it.onScoreChanged(game.score, game.rules.isVegasScoring())
            }
        }
        view?.onTimeChanged(game.elapsed)
    }

    /**
     * Vegas starts each deal at -52, and with cumulative rules the same 52 is taken from the
     * stored total.
     */
    private fun resetScore() {
        if (game.rules.isVegasScoring()) {
            game.score = -52
            if (game.rules.cumulative) {
                settings.getGameStateStore().addCumulativeScore(game.rules, -52)
            }
        } else {
            game.score = 0
        }
    }

    override fun canMove(card: DealtCard, source: PileType, target: PileType): Boolean {
        return game.canMove(card, source, target)
    }

    /**
     * Does nothing when a game already exists; the new game is saved before resetScore sets its
     * starting score.
     */
    override fun createGame(rules: CalvenexRules) {
        if (hasGame) {
            return
        }
        game = GameState(rules)
        saveGame()
        resetScore()
        Timber.d("Starting new Calvenex game - $rules")
    }

    /**
     * Does nothing when findDestination returns null; otherwise the card comes off the waste or a
     * tableau pile, and any other source throws.
     */
    override fun moveToFoundation(fromDeal: DealtCard, location: PileType) {
        val stack = game.findDestination(fromDeal, location)
        if (stack != null) {
            Timber.d("$fromDeal will be moved to $stack")
            var fromIndex: Int
            if (location == PileType.WASTE) {
                fromIndex = game.waste.lastIndex
                game.waste.removeLast()
            } else if (location in PileType.tableauPiles) {
                fromIndex = game.pileAccess.pileFor(location).lastIndex
                game.pileAccess.pileFor(location).removeLast()
            } else {
                error("Source stack not allowed here: $location")
            }
            game.foundationAccess.pileFor(stack).add(fromDeal)
            view?.onCardsMoved(fromIndex, location, stack)
            // The turned-up card is recorded in history so undo can turn it face down again.
            val flippedNext = location in PileType.tableauPiles && game.pileAccess.pileFor(location).let {
                if (it.isNotEmpty() && !it.last().faceUp) {
                    it.last().faceUp = true
                    view?.onCardTurnedUp(location, it.lastIndex)
                    return@let true
                }
                return@let false
            }
            hints = null
            history.add(UserAction(
                    source = location,
                    target = stack,
                    flippedCard = flippedNext,
                    wasteTurned = false,
                    cards = listOf(fromDeal)))
            // Recomputed after each move for use by noMovesLeft.
            wasteFull = game.waste.size > 2
            if (game.rules.isVegasScoring()) {
                addScore(5)
            } else {
                // Standard example: 10 for the card, plus 5 if a card was turned up, so 15.
                addScore((if (flippedNext) 5 else 0) + 10)
            }
            checkWon()
            checkNoMoves()
        }
    }

    /**
     * Tableau targets come first, in tableauPiles order; foundations are offered only for a drag.
     */
    override fun findTargets(card: DealtCard, isDrag: Boolean): List<PileType> {
        return mutableListOf<PileType>().apply {
            PileType.tableauPiles.forEach {
                if (game.pileAccess.pileFor(it).canAccept(card)) {
                    add(it)
                }
            }
            if (isDrag) {
                PileType.foundations.forEach {
                    if (game.foundationAccess.pileFor(it).canAccept(card)) {
                        add(it)
                    }
                }
            }
            Timber.d("Valid drop targets: $this")
        }
    }

    /**
     * Moves a card, or a tableau run, after game.canMove allows it, then records, scores and
     * checks the end.
     */
    override fun moveCardTo(card: DealtCard, source: PileType, target: PileType) {
        if (!game.canMove(card, source, target)) {
            return
        }
        val move = mutableListOf<DealtCard>()
        val flippedNext: Boolean
        if (source == PileType.WASTE) {
            move.add(game.waste.removeLast())
            flippedNext = false
        } else if (source in PileType.foundations) {
            move.add(game.foundationAccess.pileFor(source).removeLast())
            flippedNext = false
        } else {
            // A tableau move takes the card and everything above it; clearing the subList view
            // removes them from the source pile. An index of -1 leaves the list empty, so the
            // method returns with no history entry.
            val index = game.pileAccess.pileFor(source).indexOf(card)
            if (index >= 0) {
                val moved = game.pileAccess.pileFor(source).subList(index, game.pileAccess.pileFor(source).size)
                move.addAll(moved)
                moved.clear()
                flippedNext = game.pileAccess.pileFor(source).let {
                    if (it.isNotEmpty() && !it.last().faceUp) {
                        it.last().faceUp = true
                        view?.onCardTurnedUp(source, it.lastIndex)
                        return@let true
                    }
                    return@let false
                }
            } else {
                flippedNext = false
            }
        }
        if (move.isEmpty()) {
            return
        }
        if (target in PileType.foundations) {
            game.foundationAccess.pileFor(target).addAll(move)
        } else if (target in PileType.tableauPiles) {
            game.pileAccess.pileFor(target).addAll(move)
        } else {
            error("Illegal target for drop: $target")
        }
        hints = null
        history.add(UserAction(
                source = source,
                target = target,
                flippedCard = flippedNext,
                wasteTurned = false,
                cards = move.toList()
        ))
        wasteFull = game.waste.size > 2
        // Vegas: +5 to a foundation, -5 from one, nothing for flips. Standard: to a foundation 10
        // (+5 for a flip), from a foundation -10, waste to tableau +5, and other moves +5 only
        // when a card was turned up.
        if (game.rules.isVegasScoring()) {
            if (source !in PileType.foundations
                    && target in PileType.foundations
            ) {
                addScore(5)
                checkWon()
                checkNoMoves()
                return
            } else if (source in PileType.foundations
                    && target !in PileType.foundations
            ) {
                addScore(-5)
            }
        } else {
            if (source !in PileType.foundations
                    && target in PileType.foundations
            ) {
                addScore((if (flippedNext) 5 else 0) + 10)
                checkWon()
                checkNoMoves()
                return
            } else if (source in PileType.foundations
                    && target !in PileType.foundations
            ) {
                addScore(-10)
                checkWon()
                checkNoMoves()
                return
            } else if (source == PileType.WASTE
                    && target in PileType.tableauPiles
            ) {
                addScore(5)
                checkWon()
                checkNoMoves()
                return
            }
            if (flippedNext) {
                addScore(5)
            }
        }
        checkWon()
        checkNoMoves()
    }

    /**
     * The first call computes the list and returns its first hint; later calls move forward and
     * wrap to 0 after the last. With three hints the order is 0, 1, 2, 0. An empty list keeps
     * index 0 and returns null.
     */
    override fun getHint(): Hint? {
        if (hints == null) {
            hints = HintFinder(game).findHints()
            hintIndex = 0
            return hints!!.getOrNull(hintIndex)
        } else {
            if (hintIndex >= hints!!.lastIndex) {
                hintIndex = 0
            } else {
                hintIndex++
            }
            return hints?.getOrNull(hintIndex)
        }
    }

    /**
     * Stores the time on the game so saving keeps it, and echoes it to the view.
     */
    override fun setElapsed(elapsed: Long) {
        game.elapsed = elapsed
        view?.onTimeChanged(elapsed)
    }

    /**
     * In cumulative Vegas the same change is added to the stored total, and the view shows that
     * total instead of the deal's score.
     */
    private fun addScore(value: Int) {
        game.score += value
        if (game.rules.isVegasCumulative()) {
            settings.getGameStateStore().addCumulativeScore(game.rules, value)
            val score = settings.getGameStateStore().getCumulativeScore(game.rules)
            view?.onScoreChanged(score, game.rules.isVegasScoring())
        } else {
            view?.onScoreChanged(game.score, game.rules.isVegasScoring())
        }
    }
}
