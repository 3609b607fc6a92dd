/*
 * Turns the presenter's GameListener callbacks into card views on the board. Each card view sits
 * in one per-pile list and in cardPiles; CardLayoutManager reads these to place the views, and
 * CardDragController reads them to find a touched card's pile. Input flows the other way: buttons,
 * deck taps, drags and hints call the presenter, which answers through the listener methods. The
 * presenter comes from ViewModelProvider, so it outlives the view, and it is attached only once
 * the layout has a size. On pause the game is saved, and when the view is destroyed every card
 * view is dropped.
 */
package app.calvenex

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.transition.AutoTransition
import app.calvenex.ui.PausedFragment
import app.calvenex.ui.ViewIds
import app.calvenex.ui.WonFragment
import app.di.base.BaseFragment
import app.di.module.SettingsViewModelFactory
import app.format.ScoreFormatter
import app.game.card.CardStock
import app.game.card.DealtCard
import app.ui.animation.CardSlideTransition
import app.ui.card.CardGlowView
import app.ui.card.StackGlowView
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardView
import com.fennelio.android.solitaire.views.ScoreView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import unnamed.GameLostCapture
import unnamed.GameLostDialogListener

/**
 * The game screen. It shows the board that CalvenexPresenter holds and renders every change the
 * presenter reports; the presenter lives on as the fragment's view model.
 */
class CalvenexFragment : BaseFragment(), GameListener {

    /**
     * Must be set before onViewCreated, which uses it to get the presenter.
     */
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var analytics: FirebaseAnalytics

    private lateinit var presenter: CalvenexPresenter
    /**
     * Set after the first onViewCreated, so a later view recreation without saved state does not
     * start a new game over the one the presenter holds.
     */
    private var started = false
    /**
     * True while the clock should run; onResume restarts the clock and onPause stores its time
     * only when this is set.
     */
    private var timerRunning = false
    /**
     * The glow added by applyHint; null when no hint is showing.
     */
    private var hintView: View? = null

    /**
     * Maps each card view to its pile. A view sent to the deck is removed here while it still sits
     * in transitionCards.
     */
    val cardPiles = HashMap<CardView, PileType>()
    val wasteViews = ArrayList<CardView>()
    /**
     * Index i is foundation slot i, matching PileType.slotIndex in CardLayoutManager.viewsOf; each
     * list runs from the bottom card up.
     */
    val foundationViews = List(4) { ArrayList<CardView>() }
    /**
     * Same ordering for the seven tableau columns; column i is drawn at columnX(i).
     */
    val tableauViews = List(7) { ArrayList<CardView>() }
    /** Waste cards on their way back into the deck. */
    val transitionCards = ArrayList<CardView>()
    val layoutManager = CardLayoutManager(this)
    val dragController = CardDragController(this)
    var scoreView: ScoreView? = null
    /**
     * Hides the auto-solve button while true; onReset clears it.
     */
    var autoSolved = false
    /**
     * The animator of the running hint, cancelled by finishHint.
     */
    var hintAnimator: Animator? = null
    var flashCount = 0
    /**
     * The open no-moves dialog, dismissed along with the view.
     */
    @JvmField var dialog: AlertDialog? = null

    /**
     * Read through the presenter on every access, so it fails if used before the presenter is set
     * in onViewCreated.
     */
    val stock: CardStock get() = presenter.game.stock
    val drawsThree: Boolean get() = presenter.game.rules.drawsThree()

    fun gameView(): GameView = presenter

    /**
     * Looked up on every access, so it is valid only while the view exists.
     */
    private val gameLayout: GameLayout get() = requireView().findViewById(ViewIds.gameLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = ViewModelProvider(this, viewModelFactory).get(CalvenexPresenter::class.java)
        scoreView = view.findViewById(R.id.scoreView)
        // A button's position in this list is the action code given to ActionClickListener, so
        // buttonNewGame is 0 and buttonUndo is 4; reordering the list changes the codes.
        listOf(R.id.buttonNewGame, R.id.buttonDeal, R.id.buttonAutoSolve, R.id.buttonHint, R.id.buttonUndo).forEachIndexed { action, id ->
            view.findViewById<View>(id).setOnClickListener(ActionClickListener(action, this))
        }
        view.findViewById<View>(ViewIds.deckView).setOnClickListener { onDeckClicked() }
        // The empty slot under the deck takes the same taps, so the waste can still be turned once
        // the deck view is hidden.
        view.findViewById<View>(R.id.deckSlot).setOnClickListener { onDeckClicked() }
        gameLayout.setOnDragListener(dragController)
        if (savedInstanceState == null && !started) {
            val args = requireArguments()
            // A saved game is used only when one is asked for and loadGame returns true; otherwise
            // a new game is built from the rules that newInstance stored.
            if (!(args.getBoolean(ARG_CONTINUE) && presenter.loadGame())) {
                presenter.createGame(CalvenexRules(args.getInt(ARG_SCORING), args.getBoolean(ARG_CUMULATIVE),
                    args.getInt(ARG_DRAW), args.getInt(ARG_PASSES)))
            }
        }
        started = true
        // The board is built once its size is known.
        gameLayout.doOnLayout { if (view.isAttachedToWindow) presenter.attach(this) }
    }

    override fun onResume() {
        super.onResume()
        // Resumes from the time kept in the game state, which onPause took from the score view.
        if (timerRunning) startTimer(presenter.game.elapsed)
    }

    /** Leaving the screen stops the clock and saves the game. */
    override fun onPause() {
        super.onPause()
        // The running clock's time is stored before saving, so the saved game keeps its elapsed
        // time.
        if (timerRunning) presenter.setElapsed(scoreView!!.elapsedTime)
        presenter.saveGame()
    }

    override fun onDestroyView() {
        // The hint and dialog end before the presenter is detached and the card views are cleared;
        // scoreView is nulled so callbacks guarded by it do nothing.
        finishHint()
        dialog?.dismiss()
        presenter.detach()
        clearBoard()
        scoreView = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.game, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_pause) return super.onOptionsItemSelected(item)
        (activity as? MainActivity)?.showFragment(PausedFragment(), "PausedFragment")
        return true
    }

    private fun onDeckClicked() {
        finishHint()
        // An empty stock turns the waste back; otherwise the presenter deals from the stock.
        if (stock.isEmpty()) {
            presenter.turnWaste()
        } else {
            drawFromStock()
            presenter.dealCards()
        }
    }

    /** Ends a running hint before cards are drawn from the stock. */
    fun drawFromStock() = finishHint()

    /** Ends a running hint before a new deal or the auto-solve. */
    fun resetBoard() = finishHint()

    /** Ends a running hint before a move is undone. */
    fun refreshAfterMove() = finishHint()

    /** Shows the presenter's next hint: the cards to move glide to their target, or the deck glows. */
    fun applyHint() {
        finishHint()
        // With no hint nothing is shown; the earlier glow has already been removed above.
        val hint = presenter.getHint() ?: return
        // A hint without a target points at the deck.
        val (x, y) = layoutManager.slotOf(hint.target ?: PileType.DECK)
        val glow: View
        val runnable: Runnable
        // With no source card, one card-sized glow at the target slot is flashed by
        // HintFlashRunnable.
        if (hint.source == null) {
            glow = CardGlowView(requireContext(), layoutManager.cardWidth, layoutManager.cardHeight)
            runnable = HintFlashRunnable(this, glow)
        } else {
            val views = layoutManager.viewsOf(hint.source)
            // Cards from pileIndex up to the pile's top move together. An index past the end is
            // clamped to the top card, so index 9 on a 4-card pile takes only the last card.
            val cards = views.subList(hint.pileIndex!!.coerceAtMost(views.lastIndex), views.size).toList()
            glow = StackGlowView(requireContext(), cards, layoutManager.cardOffset)
            runnable = HintMoveRunnable(this, cards, glow)
        }
        glow.visibility = View.INVISIBLE
        // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the glow's own desired
        // width, which the padding needs.
        glow.measure(0, 0)
        // The glow's border lies around the card: its corner is that much above and left of the card's.
        val padding = (glow.measuredWidth - layoutManager.cardWidth) / 2
        gameLayout.addView(glow, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // Example: a 110-wide glow around a 90-wide card gives a padding of 10, so the glow
            // starts 10 px up and left of the slot.
            marginStart = x - padding
            topMargin = y - padding
        })
        hintView = glow
        // Posted so the runnable starts after the glow has been laid out at its margins.
        gameLayout.post(runnable)
    }

    /** Stops the hint animation and removes its glow. */
    fun finishHint() {
        val animator = hintAnimator
        // Cleared before cancel(), so a call back into finishHint while the animator cancels finds
        // nothing left to cancel.
        hintAnimator = null
        animator?.cancel()
        // Removed through its current parent, so a glow already taken off the board is left alone.
        hintView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        hintView = null
    }

    private fun addCard(pile: PileType, card: DealtCard) {
        // createCard has already added the view to the layout; the pile list and cardPiles are
        // updated together so both stay in step.
        val cardView = layoutManager.createCard(card)
        layoutManager.viewsOf(pile).add(cardView)
        cardPiles[cardView] = pile
    }

    private fun clearBoard() {
        // Transition cards are no longer in cardPiles, so both sets are taken off the layout
        // before every list is emptied.
        for (cardView in cardPiles.keys + transitionCards) (cardView.parent as? ViewGroup)?.removeView(cardView)
        cardPiles.clear()
        transitionCards.clear()
        wasteViews.clear()
        foundationViews.forEach { it.clear() }
        tableauViews.forEach { it.clear() }
    }

    /** Shows the deck while the stock has cards, and the no-more-turns mark once it can't be turned. */
    private fun showDeck(hasCards: Boolean, canTurn: Boolean) {
        view?.findViewById<View>(ViewIds.deckView)?.isVisible = hasCards
        // With an empty stock and no turn left, the deck is hidden and the mark shows; with an
        // empty stock and a turn left, neither shows and the slot is bare.
        view?.findViewById<View>(ViewIds.deckNoTurnWasteView)?.isVisible = !hasCards && !canTurn
    }

    /** The presenter reports changes before it records the move, so the buttons follow once its call has finished. */
    private fun refreshActions() {
        view?.post {
            // The view is read again inside the post, since it may be gone by the time the message
            // runs.
            val view = view ?: return@post
            view.findViewById<View>(R.id.buttonDeal).isEnabled = stock.hasCards()
            // Once autoSolved is set, the button stays hidden whatever the presenter reports.
            view.findViewById<View>(R.id.buttonAutoSolve).isVisible = !autoSolved && presenter.canAutoSolve()
            view.findViewById<View>(R.id.buttonUndo).isEnabled = presenter.canUndo()
        }
    }

    private fun startTimer(elapsed: Long) {
        scoreView?.elapsedTime = elapsed
        scoreView?.findViewById<Chronometer>(R.id.chronometer)?.start()
    }

    override fun onReset() {
        finishHint()
        clearBoard()
        // Reset here so the auto-solve button can show again in the next game.
        autoSolved = false
        refreshActions()
    }

    /** A new deal begins: the full deck shows again. */
    override fun onNewDeal() {
        val deck = requireView().findViewById<View>(ViewIds.deckView)
        // The deck fades in from transparent while the no-more-turns mark fades out from 0.3
        // alpha; each animator ends in its own listener.
        ObjectAnimator.ofFloat(deck, "alpha", 0f, 1f).apply { addListener(ShowDeckListener(DeckHolder(this@CalvenexFragment))) }.start()
        ObjectAnimator.ofFloat(requireView().findViewById(ViewIds.deckNoTurnWasteView), "alpha", 0.3f, 0f).apply {
            addListener(HideWasteListener(DeckHolder(this@CalvenexFragment)))
        }.start()
    }

    /** A card is dealt to a tableau pile: it slides in from the deck. */
    override fun onCardDealt(pile: PileType, card: DealtCard) {
        // Called before addCard and relayout, from the deck's column x and top; the relayout
        // itself passes no transition.
        CardSlideTransition.slideCards(gameLayout, layoutManager.columnX(0).toFloat(), 0f, 300L)
        addCard(pile, card)
        layoutManager.relayout(null)
        refreshActions()
    }

    /** A card is drawn from the stock onto the waste. */
    override fun onCardDrawn(card: DealtCard, stockEmpty: Boolean, canTurn: Boolean) {
        addCard(PileType.WASTE, card)
        // The waste is laid out again with animation, so the fan shifts as the new card lands.
        layoutManager.moveAnimated()
        context?.let { playSound(it, R.raw.sound_flip_card) }
        showDeck(!stockEmpty, canTurn)
        refreshActions()
    }

    /** The waste is turned back into the deck. */
    override fun onWasteTurned() {
        finishHint()
        // Turned cards stop belonging to a pile at once, so a drag can no longer pick them up.
        wasteViews.forEach { cardPiles.remove(it) }
        // A copy is passed because wasteViews is cleared right after this.
        sendToDeck(wasteViews.toList(), WasteTurnTransitionListener(DealTransitionHost(this)))
        wasteViews.clear()
        showDeck(true, true)
        refreshActions()
    }

    /** Slides cards face down onto the deck, where the listener takes them off the board. */
    private fun sendToDeck(cards: List<CardView>, listener: androidx.transition.Transition.TransitionListener) {
        // Tracked in transitionCards so applyConstraints pins them to the deck slot during the
        // relayout and the listener can remove them afterwards.
        transitionCards.addAll(cards)
        cards.forEach { it.visibility = View.VISIBLE; it.updateCardFace(false, false) }
        layoutManager.relayout(AutoTransition().setDuration(200L).addListener(listener))
    }

    /** Undo of a waste turn: the waste comes back face up and the deck is empty again. */
    override fun onWasteTurnUndone(waste: List<DealtCard>) {
        // Cards from the turn may still be sliding; they are removed now and the waste is rebuilt
        // with fresh views.
        for (cardView in transitionCards) (cardView.parent as? ViewGroup)?.removeView(cardView)
        transitionCards.clear()
        waste.forEach { addCard(PileType.WASTE, it) }
        layoutManager.relayout(null)
        // Undoing a turn leaves the stock empty with a turn available, so neither the deck nor the
        // no-turn mark shows.
        showDeck(false, true)
        refreshActions()
    }

    /** Cards from index on in one pile went to another; to the deck they go back face down. */
    override fun onCardsMoved(fromIndex: Int, source: PileType, target: PileType) {
        val from = layoutManager.viewsOf(source)
        // Clamped so a fromIndex past the end moves nothing: with 5 views, fromIndex 3 moves views
        // 3 and 4, and fromIndex 7 moves none.
        val moved = from.subList(fromIndex.coerceAtMost(from.size), from.size).toList()
        from.removeAll(moved)
        if (target == PileType.DECK) {
            // As in a waste turn, cards headed for the deck leave cardPiles and become transition
            // cards.
            moved.forEach { cardPiles.remove(it) }
            sendToDeck(moved, DealTransitionListener(DealTarget(this, PileType.DECK), moved))
        } else {
            // A drag hid these views; they show again as they join the target pile.
            moved.forEach { it.visibility = View.VISIBLE }
            // The moved views keep their bottom-to-top order at the end of the target list.
            layoutManager.viewsOf(target).addAll(moved)
            moved.forEach { cardPiles[it] = target }
            layoutManager.moveAnimated()
            context?.let { playSound(it, R.raw.sound_deal_card) }
        }
        refreshActions()
    }

    /** The card at index turned over. */
    override fun onCardTurnedUp(pile: PileType, index: Int) {
        // getOrNull ignores an index outside the pile.
        layoutManager.viewsOf(pile).getOrNull(index)?.updateCardFace(true, true)
        layoutManager.moveAnimated()
        refreshActions()
    }

    override fun onScoreChanged(score: Int, vegas: Boolean) {
        // Vegas scores are formatted by ScoreFormatter; other scores show the plain number, such
        // as 120.
        val text = if (vegas) ScoreFormatter.formatScore(score) else score.toString()
        scoreView?.findViewById<TextSwitcher>(R.id.textSwitcher)?.setText(text)
    }

    override fun onTimeChanged(ms: Long) {
        scoreView?.elapsedTime = ms
    }

    override fun onTimerSet(elapsed: Long, stopped: Boolean) {
        // Kept so that onResume and onPause know whether the clock runs.
        timerRunning = !stopped
        if (stopped) {
            scoreView?.elapsedTime = elapsed
        } else {
            startTimer(elapsed)
        }
    }

    /** A saved game is shown again, board, deck and all. */
    override fun onGameRestored(game: GameState) {
        clearBoard()
        // Foundations, tableau and waste are rebuilt from the state in that order, then a single
        // relayout places them all.
        game.foundations.forEach { f -> f.forEach { addCard(f.location, it) } }
        game.piles.forEach { p -> p.forEach { addCard(p.owner, it) } }
        game.waste.forEach { addCard(PileType.WASTE, it) }
        layoutManager.relayout(null)
        // The no-turn mark follows canDeal, so it shows only when the stock is empty and no deal
        // is left.
        showDeck(game.stock.hasCards(), game.canDeal())
        refreshActions()
    }

    /** The game is won: the results screen takes over. */
    override fun onGameWon(game: GameState) {
        // Cleared first, so the clock is neither restarted by onResume nor stored again by
        // onPause.
        timerRunning = false
        scoreView?.let { presenter.setElapsed(it.elapsedTime) }
        val fragment = WonFragment()
        // The results screen gets the whole game as JSON under the calvenex_game key.
        fragment.arguments = bundleOf("calvenex_game" to game.toJson())
        (activity as? MainActivity)?.showFragment(fragment, "GameWonFragment", true)
    }

    /** No moves are left: the player may see the result or undo the last move. */
    override fun onNoMovesLeft(game: GameState) {
        scoreView?.let {
            presenter.setElapsed(it.elapsedTime)
            // The chronometer is started again while the timer runs, so it keeps counting with the
            // dialog open.
            if (timerRunning) it.findViewById<Chronometer>(R.id.chronometer).start()
        }
        val capture = GameLostCapture(this, GameState(game))
        // Not cancelable: the player must pick show result (code 0) or undo (code 1), and both are
        // handled with the same captured game.
        dialog = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.title_no_moves)
            .setMessage(R.string.message_no_moves)
            .setCancelable(false)
            .setPositiveButton(R.string.show_result, GameLostDialogListener(0, capture))
            .setNegativeButton(R.string.action_undo, GameLostDialogListener(1, capture))
            .show()
    }

    companion object {
        private const val ARG_SCORING = "scoring"
        private const val ARG_CUMULATIVE = "cumulative"
        private const val ARG_DRAW = "draw"
        private const val ARG_PASSES = "passes"
        private const val ARG_CONTINUE = "continue"

        /**
         * The rules travel as arguments so onViewCreated can rebuild them after the fragment is
         * recreated.
         */
        fun newInstance(rules: CalvenexRules, continueSaved: Boolean): CalvenexFragment {
            val fragment = CalvenexFragment()
            fragment.arguments = bundleOf(ARG_SCORING to rules.scoringSystem, ARG_CUMULATIVE to rules.cumulative,
                ARG_DRAW to rules.drawCards, ARG_PASSES to rules.allowedPasses, ARG_CONTINUE to continueSaved)
            return fragment
        }
    }
}

/** Plays a sound through MainActivity's sound pool; the activity leaves it out when sound is off. */
fun playSound(context: Context, sound: Int) {
    var host: Context? = context
    // Unwraps ContextWrapper layers until a MainActivity is found; if none is found, no sound
    // plays.
    while (host !is MainActivity && host is ContextWrapper) host = host.baseContext
    (host as? MainActivity)?.playSound(sound)
}

/** The game screen, for the listeners that show the deck again. */
class DeckHolder(val owner: CalvenexFragment)

/** The game screen and the pile that cards are dealt into. */
class DealTarget(val owner: CalvenexFragment, val target: PileType)

/** The game screen whose transition cards are dealt back into the deck. */
class DealTransitionHost(val fragment: CalvenexFragment)
