package app.calvenex

import app.game.card.DealtCard

/**
 * Contract between the Calvenex rules and the screen; moves are given as a card plus source and
 * target pile types.
 */
interface GameView {
  fun createGame(rules: CalvenexRules)

  fun canMove(dc: DealtCard, fromPile: PileType, toPile: PileType): Boolean
  fun canAutoSolve(): Boolean

  fun dealCards()

  fun findTargets(dc: DealtCard, isDrag: Boolean): List<PileType>

  fun loadGame(): Boolean
  fun getHint(): Hint?

  fun canUndo(): Boolean

  fun moveToFoundation(dc: DealtCard, source: PileType)

  fun moveCardTo(dc: DealtCard, source: PileType, target: PileType)

  fun newGame()

  fun autoSolve()

  fun turnWaste()

  fun endGame()

  fun setElapsed(elapsed: Long)

  fun attach(listener: GameListener)

  fun saveGame()

  fun detach()

  fun undo()
}
