package app.calvenex

import app.game.card.DealtCard

/**
 * Callbacks for game changes; some pass the whole GameState, others only the affected pile, card
 * or card list.
 */
interface GameListener {
  fun onCardAdded(pile: PileType, card: DealtCard)

  fun onCardFlipped(card: DealtCard, faceUp: Boolean, autocomplete: Boolean)

  fun onCardMoved(game: GameState)

  fun onCardRemoved(game: GameState)

  fun onCardSelected(game: GameState)

  fun onCardsChanged(cards: List<DealtCard>)

  fun onGameOver()

  fun onMoveMade(time: Int, fromPile: PileType, toPile: PileType)

  fun onPileChanged(pile: PileType, index: Int)

  fun onReset()

  fun onScoreChanged(score: Int, addMove: Boolean)

  fun onTimeChanged(ms: Long)

  fun onTimerTick(elapsed: Long, paused: Boolean)

  fun onUndo()
}
