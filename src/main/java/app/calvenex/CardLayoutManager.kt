/*
 * Computes every card's position from the board width and the game screen's pile lists, then
 * writes the positions as ConstraintSet margins from the top-left of the game layout. The sizes
 * are recomputed on each access, so they follow the current width. relayout clones the layout's
 * constraints, rewrites every card's margins and applies them, optionally inside a delayed
 * transition that animates the change.
 */
package app.calvenex

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.calvenex.ui.ViewIds
import app.game.card.DealtCard
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardView

/**
 * Places the game screen's card views on the board: deck and waste in the first two columns of the
 * top row, the four foundations in the last four, the seven tableau piles below, fanned downwards.
 */
class CardLayoutManager(val fragment: CalvenexFragment) {

    private val layout: GameLayout get() = fragment.requireView().findViewById(ViewIds.gameLayout)
    /**
     * Example for a 700 px board: columns of 100, a card of 90 by 126, and an offset of 27.72.
     */
    private val columnWidth: Float get() = layout.width / 7f
    val cardWidth: Int get() = (columnWidth * 0.9f).toInt()
    val cardHeight: Int get() = (cardWidth * 1.4f).toInt()
    val cardOffset: Float get() = cardHeight * 0.22f

    /**
     * The 5% inset centres the 90% card in its column: column 3 of a 100-wide board starts at 305.
     */
    fun columnX(column: Int): Int = (column * columnWidth + columnWidth * 0.05f).toInt()

    /**
     * The tableau starts one card height plus 30% of a column below the top, which is 126 + 30 =
     * 156 on that board.
     */
    private fun tableauTop(): Int = cardHeight + (columnWidth * 0.3f).toInt()

    /** Where the next card put on the pile goes. */
    fun slotOf(pile: PileType): Pair<Int, Int> = when (pile) {
        // Top-row slots are fixed; a tableau slot sits below that pile's current fan, where the
        // next card would go.
        PileType.DECK -> Pair(columnX(0), 0)
        PileType.WASTE -> Pair(columnX(1), 0)
        in PileType.foundations -> Pair(columnX(3 + pile.slotIndex()), 0)
        else -> Pair(columnX(pile.slotIndex()), tableauTop() + fanOf(fragment.tableauViews[pile.slotIndex()]))
    }

    /**
     * Face-down cards fan by half an offset, with each step truncated: two face-down and one
     * face-up card at 27.72 give 13 + 13 + 27 = 53.
     */
    private fun fanOf(cards: List<CardView>): Int =
        cards.sumOf { (if (it.card!!.faceUp) cardOffset else cardOffset / 2).toInt() }

    fun createCard(card: DealtCard): CardView {
        val cardView = CardView.createCard(fragment.requireContext(), card)
        // Double taps and drag starts reach this manager through these handlers.
        cardView.onDoubleTap = CardClickHandler(this)
        cardView.onStartDrag = CardDragHandler(this)
        // The view joins the layout at once at card size; its place comes from the next relayout.
        layout.addView(cardView, ConstraintLayout.LayoutParams(cardWidth, cardHeight))
        cardView.updateCardFace(false, false)
        return cardView
    }

    private fun constrain(constraints: ConstraintSet, id: Int, x: Int, y: Int) {
        // Fixes the size and pins start and top to the parent, so x and y act as plain margins.
        constraints.constrainWidth(id, cardWidth)
        constraints.constrainHeight(id, cardHeight)
        constraints.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, x)
        constraints.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, y)
    }

    /** Puts every view of the board at its place, the top cards of each pile drawn last. */
    fun applyConstraints(constraints: ConstraintSet) {
        for (id in listOf(R.id.deckSlot, ViewIds.deckNoTurnWasteView, ViewIds.deckView)) {
            constrain(constraints, id, columnX(0), 0)
        }
        // Transition cards, which belong to no pile, are pinned to the deck slot so the relayout
        // slides them there; cards already removed are skipped.
        fragment.transitionCards.filter { it.parent != null }.forEach { constrain(constraints, it.id, columnX(0), 0) }
        fragment.foundationViews.forEachIndexed { i, pile ->
            pile.forEach { constrain(constraints, it.id, columnX(3 + i), 0) }
        }
        // With draw three the last three waste cards are fanned to the right.
        val fanned = if (fragment.drawsThree) 3 else 1
        // Example with draw three and 5 waste cards: the shifts are 0, 0, 0, 1, 2, so the last two
        // cards sit 0.3 and 0.6 card widths to the right.
        fragment.wasteViews.forEachIndexed { i, card ->
            val shift = maxOf(0, i - fragment.wasteViews.size + fanned)
            constrain(constraints, card.id, columnX(1) + (shift * cardWidth * 0.3f).toInt(), 0)
        }
        // Each tableau card sits below the fan of the cards beneath it.
        fragment.tableauViews.forEachIndexed { i, pile ->
            pile.forEachIndexed { j, card ->
                constrain(constraints, card.id, columnX(i), tableauTop() + fanOf(pile.subList(0, j)))
            }
        }
        (fragment.foundationViews + listOf(fragment.wasteViews) + fragment.tableauViews).flatten().forEach { it.bringToFront() }
    }

    fun placeCard(cardView: CardView, target: PileType, constraints: ConstraintSet) {
        placeCards(listOf(cardView), target, constraints)
    }

    fun placeCards(cardViews: List<CardView>, target: PileType, constraints: ConstraintSet) {
        for (cardView in cardViews) {
            // slotOf is read before each card is added, so on the tableau every card lands one fan
            // step below the card placed before it.
            val (x, y) = slotOf(target)
            viewsOf(target).add(cardView)
            fragment.cardPiles[cardView] = target
            constrain(constraints, cardView.id, x, y)
        }
    }

    /**
     * DECK, and any other pile without views, throws IllegalStateException.
     */
    fun viewsOf(pile: PileType): MutableList<CardView> = when (pile) {
        PileType.WASTE -> fragment.wasteViews
        in PileType.foundations -> fragment.foundationViews[pile.slotIndex()]
        in PileType.tableauPiles -> fragment.tableauViews[pile.slotIndex()]
        else -> error("No card views on $pile")
    }

    fun refreshWaste() {
        relayout(null)
    }

    /** Lays the board out again, animated when a transition is given. */
    fun relayout(transition: Transition?) {
        // beginDelayedTransition must come before applyTo so that the change is captured and
        // animated.
        if (transition != null) TransitionManager.beginDelayedTransition(layout, transition)
        val constraints = ConstraintSet()
        // Cloning keeps the constraints of views that this manager does not position.
        constraints.clone(layout)
        applyConstraints(constraints)
        constraints.applyTo(layout)
    }

    /**
     * The short animated relayout used after draws, moves and turn-ups.
     */
    fun moveAnimated() = relayout(AutoTransition().setDuration(150L))
}
