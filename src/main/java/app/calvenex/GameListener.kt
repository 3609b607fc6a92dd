/*
 * The game reports its events to the screen through these callbacks: deals and draws, moves and
 * turned-up cards, an undone waste turn, score and timer changes, restore, reset, a win, or no
 * moves left.
 */
package app.calvenex

import app.game.card.DealtCard

interface GameListener {
  fun onCardDealt(pile: PileType, card: DealtCard)

  fun onCardDrawn(card: DealtCard, stockEmpty: Boolean, canTurn: Boolean)

  fun onNoMovesLeft(game: GameState)

  fun onGameRestored(game: GameState)

  fun onGameWon(game: GameState)

  fun onWasteTurnUndone(waste: List<DealtCard>)

  fun onNewDeal()

  fun onCardsMoved(fromIndex: Int, source: PileType, target: PileType)

  fun onCardTurnedUp(pile: PileType, index: Int)

  fun onReset()

  fun onScoreChanged(score: Int, vegas: Boolean)

  fun onTimeChanged(ms: Long)

  fun onTimerSet(elapsed: Long, stopped: Boolean)

  fun onWasteTurned()
}
