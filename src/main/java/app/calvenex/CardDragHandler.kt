/*
 * Passes each drag of a card, with its x and y, straight to the fragment's drag controller.
 */
package app.calvenex

import com.fennelio.android.solitaire.views.CardView

internal class CardDragHandler(private val owner: CardLayoutManager) : Function3<CardView, Float, Float, Unit> {
  override fun invoke(cardView: CardView, x: Float, y: Float) {
    owner.fragment.dragController.drag(cardView, x, y)
  }
}
