/*
 * Routes a button press to the CalvenexFragment action picked by the integer code given at
 * construction, which is one of the companion constants. Each branch changes fragment state first
 * and then asks the game view to act, and some branches also log an analytics event.
 */
package app.calvenex

import android.view.View
import com.fennelio.android.solitaire.R

class ActionClickListener(private val action: Int, private val fragment: CalvenexFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Fragment state is reset before the view starts the new deal.
            NEW_GAME -> {
                fragment.resetBoard()
                fragment.gameView().newGame()
            }

            DEAL_CARD -> {
                // Acts only when the stock has cards. The button is disabled after the draw, so a
                // second tap does nothing until other code enables it again.
                if (!fragment.stock.isEmpty()) {
                    fragment.drawFromStock()
                    view.isEnabled = false
                    fragment.gameView().dealCards()
                }
            }

            AUTO_SOLVE -> {
                fragment.resetBoard()
                // Hides the button and sets autoSolved before the view starts solving.
                view.visibility = View.GONE
                fragment.autoSolved = true
                // The elapsed time is reported only when a score view exists. autoSolve runs either
                // way.
                fragment.scoreView?.let { scoreView ->
                    fragment.gameView().setElapsed(scoreView.elapsedTime)
                }
                fragment.gameView().autoSolve()
                fragment.analytics.logEvent("calvenex_auto_solved", null)
            }

            SHOW_HINT -> {
                fragment.context?.let {
                    playSound(it, R.raw.sound_tick)
                }
                fragment.applyHint()
                fragment.analytics.logEvent("calvenex_hint", null)
            }

            // The tick plays only while the fragment has a context; the undo runs either way.
            UNDO -> {
                fragment.context?.let {
                    playSound(it, R.raw.sound_tick)
                }
                fragment.refreshAfterMove()
                fragment.gameView().undo()
                fragment.analytics.logEvent("calvenex_undo", null)
            }

            else -> throw NullPointerException()
        }
    }

    companion object {
        const val NEW_GAME = 0
        const val DEAL_CARD = 1
        const val AUTO_SOLVE = 2
        const val SHOW_HINT = 3
        const val UNDO = 4
    }
}
