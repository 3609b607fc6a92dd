package app.calvenex

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardDragShadowOverlay
import com.fennelio.android.solitaire.views.CardView

/**
 * Slides the given cards from the drag shadow overlay's position to their
 * places in the game layout.
 *
 * @param game The [CalvenexFragment] instance.
 * @param cards The [CardView] instances to slide.
 */
class CardSlideAction(val game: CalvenexFragment, val cards: List<CardView>) : () -> Unit {

    override fun invoke() {

        // With no view or game layout, nothing is animated and the listener never runs, so the
        // cards keep their current visibility.
        val gameLayout = game.view?.findViewById<GameLayout>(ViewIds.gameLayout)
        if (gameLayout != null) {

            // Throws on an empty list; the offset is measured from the first card only.
            val cardView = cards.first()

            //
            // Alert: this will throw if the shadow overlay is missing!
            //
            val shadowView =
                game.view?.findViewById<CardDragShadowOverlay>(ViewIds.dragShadowOverlay)
            val bitmapPosition = shadowView!!.position!!
            // The same offset is applied to every card so they keep their spacing. For example,
            // bitmap x 300, layout x 20 and card x 100 give a start translation of 180, drawing
            // the card at 20 + 100 + 180 = 300.
            val deltaX = bitmapPosition.x - gameLayout.x - cardView.x
            val deltaY = bitmapPosition.y - gameLayout.y - cardView.y
            //
            // Next, slide the card views from the shadow's position into place
            //
            val deckAnimators = mutableListOf<Animator>()
            for (view in cards) {
                val slideDeckX = ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    deltaX,
                    0f
                )
                deckAnimators.add(slideDeckX)

                val slideDeckY = ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    deltaY,
                    0f
                )
                deckAnimators.add(slideDeckY)
            }

            // All cards move in a single 80 ms set, ending at translation 0, their layout
            // positions.
            val animatorSet = AnimatorSet().apply {
                playTogether(deckAnimators)
                interpolator = AccelerateDecelerateInterpolator()
                duration = 80
                addListener(CardSlideStartListener(this@CardSlideAction))
            }

            animatorSet.start()
        }
    }

}
