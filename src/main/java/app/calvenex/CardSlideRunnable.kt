/*
 * Slides the cards that were just dropped from the drag release point into their new layout slots.
 * Every card gets the same start offset, so the group keeps its shape as it slides. When the slide
 * starts, the cards are shown and the drag overlay is cleared. A delayed AutoTransition then
 * animates every view that moves when the layout manager's constraints are reapplied.
 */
package app.calvenex

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.calvenex.ui.ViewIds
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.calvenex.GameLayout
import com.fennelio.android.solitaire.views.CardDragShadowOverlay
import com.fennelio.android.solitaire.views.CardView

internal class CardSlideRunnable(private val dropAction: DropAction, private val c: CardView) : Runnable {
  override fun run() {
    val dragOverlayView = dropAction.owner.view?.findViewById<CardDragShadowOverlay>(ViewIds.dragShadowOverlay)
    // This is the offset from the card's laid-out spot to the release point, in game layout
    // coordinates. For example, an overlay at (300, 500), a layout at (0, 100) and a card at (40,
    // 200) give deltaX 260 and deltaY 200.
    val (x, y) = dragOverlayView?.position!!
    val deltaX = x - dropAction.owner.requireView().findViewById<GameLayout>(ViewIds.gameLayout).x - c.x
    val deltaY = y - dropAction.owner.requireView().findViewById<GameLayout>(ViewIds.gameLayout).y - c.y
    // The cards are raised above the others so the slide is not drawn beneath them.
    for (cv in dropAction.cards) {
      cv.bringToFront()
    }
    val animators = mutableListOf<Animator>()
    for (cv in dropAction.cards) {
      // Starting at the offset and ending at 0 makes each card appear at the drop point and settle
      // at its real position.
      animators += ObjectAnimator.ofFloat(cv, "translationX", deltaX, 0F)
      animators += ObjectAnimator.ofFloat(cv, "translationY", deltaY, 0F)
    }
    val slideAnimatorSet = AnimatorSet()
    slideAnimatorSet.playTogether(animators)
    slideAnimatorSet.interpolator = AccelerateDecelerateInterpolator()
    slideAnimatorSet.duration = 80L
    slideAnimatorSet.addListener(object: Animator.AnimatorListener {
      override fun onAnimationCancel(animator: Animator) {
      }

      override fun onAnimationEnd(animator: Animator) {
      }

      override fun onAnimationRepeat(animator: Animator) {
      }

      // The translations are already set when this runs, so the cards become visible at the drop
      // offset just as the shadow is cleared.
      override fun onAnimationStart(animator: Animator) {
        dropAction.owner.context?.let { playSound(it, R.raw.sound_deal_card) }
        for (cv in dropAction.cards) {
          cv.visibility = View.VISIBLE
        }
        // Hide the drag layer once the drop animation starts
        val dragOverlay = dropAction.owner.view?.findViewById<CardDragShadowOverlay>(ViewIds.dragShadowOverlay)
        dragOverlay?.clearBitmap()
      }
    })
    slideAnimatorSet.start()
    val transition = AutoTransition()
    transition.duration = 200L
    transition.interpolator = AccelerateDecelerateInterpolator()
    // The delayed transition has to begin before the constraints are applied, or the layout change
    // would not be captured and animated over 200 ms.
    TransitionManager.beginDelayedTransition(dropAction.owner.requireView().findViewById<GameLayout>(ViewIds.gameLayout), transition)

    val constraints = ConstraintSet()
    val layout = dropAction.owner.requireView().findViewById<GameLayout>(ViewIds.gameLayout)
    constraints.clone(layout)

    dropAction.owner.layoutManager.applyConstraints(constraints)

    constraints.applyTo(dropAction.owner.requireView().findViewById(ViewIds.gameLayout))
  }
}
