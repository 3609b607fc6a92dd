package app.calvenex

import app.game.card.DealtCard

/**
 * Contract between the Calvenex rules and the screen; moves are given as a card plus source and
 * target pile types.
 */
interface GameView {
  fun applyState(model: CalvenexRules)

  fun canMove(dc: DealtCard, fromPile: PileType, toPile: PileType): Boolean
  fun canUndo(): Boolean

  fun dealCards()

  fun findTargets(dc: DealtCard, trackOnly: Boolean): List<PileType>

  fun hasMoves(): Boolean
  fun getHint(): Hint?

  fun isGameOver(): Boolean

  fun moveCard(dc: DealtCard, target: PileType)

  fun moveCardTo(dc: DealtCard, fromPiles: PileType, toPiles: PileType)

  fun onWin()

  fun pauseGame()

  fun refresh()

  fun resumeGame()

  fun setElapsed(elapsed: Long)

  fun showResult(winner: Any?)

  fun startGame()

  fun stopTimer()

  fun hideHints()
}
