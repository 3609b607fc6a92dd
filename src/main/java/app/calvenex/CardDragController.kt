/*
 * Runs one drag at a time. drag records the picked cards, their pile and the touch point, and
 * paints the cards into the overlay's bitmap; move keeps that bitmap under the finger; drop or the
 * end of the system drag settles the move. The cards field doubles as the in-progress flag: drag
 * sets it, and drop, cancel or ACTION_DRAG_ENDED clears it.
 */
package app.calvenex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.DragEvent
import android.view.View
import androidx.core.graphics.withTranslation
import app.calvenex.ui.ViewIds
import app.ui.card.CardDragShadow
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardDragShadowOverlay
import com.fennelio.android.solitaire.views.CardView

/**
 * Drags a face-up card with the cards above it. The system drag carries an empty shadow; the
 * overlay draws the dragged cards under the finger. A drop on a pile that takes the card moves it
 * there through DropAction, any other drop slides the cards back through CardSlideAction.
 */
class CardDragController(private val fragment: CalvenexFragment) : View.OnDragListener {

    private var cards: List<CardView>? = null
    private var origin: PileType? = null
    private var touchX = 0f
    private var touchY = 0f

    private val layout: GameLayout get() = fragment.requireView().findViewById(ViewIds.gameLayout)
    private val overlay: CardDragShadowOverlay get() = fragment.requireView().findViewById(ViewIds.dragShadowOverlay)

    /** Starts a drag of the card at the touch point x, y within the card; later calls are ignored. */
    fun drag(cardView: CardView, x: Float, y: Float) {
        if (cards != null) return
        val pile = fragment.cardPiles[cardView] ?: return
        val views = fragment.layoutManager.viewsOf(pile)
        val dragged = if (pile in PileType.tableauPiles) views.subList(views.indexOf(cardView), views.size).toList() else listOf(cardView)
        // Only the pile's top card can be dragged, or on the tableau a face-up card together with
        // everything above it.
        if (dragged.last() != views.last() || !cardView.card!!.faceUp) return
        fragment.finishHint()
        cards = dragged
        origin = pile
        touchX = x
        touchY = y
        val offset = fragment.layoutManager.cardOffset
        // The bitmap is one card high plus one offset per extra card: 3 cards 126 high with offset
        // 27.72 give 126 + 55.44, truncated to 181.
        overlay.bitmap = Bitmap.createBitmap(cardView.width, (cardView.height + offset * (dragged.size - 1)).toInt(), Bitmap.Config.ARGB_8888).apply {
            val canvas = Canvas(this)
            dragged.forEachIndexed { i, card -> canvas.withTranslation(0f, i * offset) { card.draw(this) } }
        }
        overlay.width = cardView.width.toFloat()
        overlay.height = cardView.height.toFloat()
        // Puts the overlay exactly over the picked card, since move subtracts the same touch
        // point.
        move(cardView.x + x, cardView.y + y)
        // Hidden only after they are painted into the bitmap, so from now on the overlay alone
        // shows them.
        dragged.forEach { it.visibility = View.INVISIBLE }
        cardView.startDragAndDrop(null, CardDragShadow(cardView), null, 0)
    }

    /** Moves the dragged cards to the board point x, y. */
    fun move(x: Float, y: Float) {
        // Keeps the finger at the same spot on the card as at pickup, offset by the board's own
        // position.
        overlay.position = PointF(layout.x + x - touchX, layout.y + y - touchY)
        overlay.invalidate()
    }

    /** Drops the dragged cards at the board point x, y. */
    fun drop(x: Float, y: Float) {
        val dragged = cards ?: return
        move(x, y)
        val card = dragged.first().card!!
        // Tests the point at the card's horizontal middle and top edge, not the finger's position.
        val target = targetAt(x - touchX + dragged.first().width / 2f, y - touchY)
        if (target != null && fragment.gameView().canMove(card, origin!!, target)) {
            DropAction(fragment, dragged, target).invoke()
            fragment.gameView().moveCardTo(card, origin!!, target)
        } else {
            CardSlideAction(fragment, dragged).invoke()
        }
        // Cleared so the ACTION_DRAG_ENDED that follows does not slide the cards back.
        cards = null
    }

    /** Shows the dragged cards at their places again. */
    fun cancel() {
        cards?.forEach { it.visibility = View.VISIBLE }
        overlay.clearBitmap()
        cards = null
    }

    /** The pile under the top middle of the dragged card, taken from the piles that accept it. */
    private fun targetAt(x: Float, y: Float): PileType? {
        val manager = fragment.layoutManager
        // Example: a 700-wide board has 100-wide columns, so x 350 falls in column 3.
        val column = (x / (layout.width / 7f)).toInt()
        val targets = fragment.gameView().findTargets(cards!!.first().card!!, true)
        return if (y < manager.cardHeight / 2) {
            // Above half a card's height, any column from 3 on takes the first foundation that
            // accepts the card, whichever of the four it is.
            targets.firstOrNull { it in PileType.foundations && column >= 3 }
        } else {
            targets.firstOrNull { it in PileType.tableauPiles && it.slotIndex() == column }
        }
    }

    override fun onDrag(view: View, event: DragEvent): Boolean {
        when (event.action) {
            // Returning false when no drag of ours is active refuses that drag for this view.
            DragEvent.ACTION_DRAG_STARTED -> return cards != null
            DragEvent.ACTION_DRAG_LOCATION -> move(event.x, event.y)
            DragEvent.ACTION_DROP -> drop(event.x, event.y)
            // Reached when no drop landed: the cards are still held, so they slide back to their
            // pile.
            DragEvent.ACTION_DRAG_ENDED -> if (cards != null) CardSlideAction(fragment, cards!!).invoke().also { cards = null }
        }
        return true
    }
}

/** A drop is being carried out: the hint is ended first. */
fun beginDrag(owner: CalvenexFragment) {
    owner.finishHint()
}

/** A drop took no card: the drag is undone. */
fun cancelDrag(owner: CalvenexFragment) {
    owner.dragController.cancel()
}
