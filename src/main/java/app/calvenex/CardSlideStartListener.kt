/*
 * Attached to the animator that CardSlideAction uses to return dragged cards to their pile. It
 * reaches the game screen through slideAction.game and the views through slideAction.cards; only
 * the start callback acts.
 */
package app.calvenex

import android.animation.Animator
import android.view.View
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.views.CardDragShadowOverlay

/**
 * An animator listener that is triggered when the card slide animation
 * begins.
 *
 * It plays the deal sound, makes all of the cards in the given list visible
 * and clears the drag shadow overlay.
 *
 * @param slideAction The [CardSlideAction] instance whose cards are shown.
 */
class CardSlideStartListener(val slideAction: CardSlideAction): Animator.AnimatorListener {

    /**
     * Nothing happens on cancel, so cards already shown at the start stay visible.
     */
    override fun onAnimationCancel(animator: Animator) {}

    /**
     * The end needs no work either: by then the cards have been shown and the overlay cleared.
     */
    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationStart(animator: Animator) {
        // Sound is skipped when the context is null; the cards below are still shown and the
        // overlay cleared.
        val context = slideAction.game.context
        if (context != null) {
            playSound(context, R.raw.sound_deal_card)
        }
        // Runs when the slide starts, so the cards appear already offset onto the shadow position
        // rather than at their final places.
        for (view in slideAction.cards) {
            view.visibility = View.VISIBLE
        }

        // The moving cards now cover the shadow bitmap's spot, so the bitmap is cleared to avoid
        // drawing the cards twice.
        val shadowView = slideAction.game.view?.findViewById<CardDragShadowOverlay>(ViewIds.dragShadowOverlay)
        shadowView?.clearBitmap()
    }

}
