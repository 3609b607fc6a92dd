/*
 * HintFinder builds suggested moves for a game, each one a Hint with a score, and returns them
 * highest score first. Candidates come from five passes over the GameState built from the game: to
 * foundations, waste to tableau, tableau to tableau, stripping, and foundation back to tableau. A
 * zero-score deal or waste-flip hint is added last. Base scores from 20000 to 92000 rank the kinds
 * of move against each other, while rank and pile sizes separate moves of the same kind.
 */
package app.calvenex

import app.game.card.DealtCard
import app.calvenex.PileType.WASTE
import kotlin.math.min

class HintFinder(game: GameState) {
  companion object {
    /**
     * The score is 20000 plus the rank, plus 35000 for a partial shift, plus 35000 for a full
     * stack only when the game is stuck. For example, rank 5 with partial gives 55005.
     */
    private fun scoreMove(finder: HintFinder, dc: DealtCard, partial: Boolean = false, fullStack: Boolean = false): Int {
      var s = 20000
      s += dc.card.rank
      if (partial) s += 35000
      if (fullStack && finder.state.isStuck()) s += 35000
      return s
    }
  }

  private val state = GameState(game)

  fun findHints(): List<Hint> {
    val hints = mutableListOf<Hint>()

    // Look for free moves to the foundations
    val foundationHints = mutableListOf<Hint>()
    if (state.waste.isNotEmpty()) {
      val dcWaste = state.waste.last()
      val target = state.findDestination(dcWaste, WASTE)

      if (target != null) {
        val score = scoreDestination(dcWaste, WASTE)
        foundationHints.add(Hint(score, listOf(dcWaste), state.waste.lastIndex, WASTE, target))
      }
    }
    for (pile in state.piles) {
      if (pile.isEmpty()) {
        continue
      }

      val dc = pile.last()
      val target = state.findDestination(dc, pile.owner)
      if (target != null) {
        val score = scoreDestination(dc, pile.owner)
        foundationHints.add(Hint(score, listOf(dc), pile.lastIndex, pile.owner, target))
      }
    }
    hints += foundationHints

    // Look for tableau moves between the waste and the piles
    val tableauHints = mutableListOf<Hint>()
    if (state.waste.isNotEmpty()) {
      val dcWaste = state.waste.last()
      for (pile in state.piles) {
        if (!pile.canAccept(dcWaste)) continue
        // A waste card going onto a nonempty pile scores 31000 plus its rank, so rank 4 gives
        // 31004. An empty pile gives 30000 plus the rank.
        val score = dcWaste.card.rank + (if (state.pileAccess[pile.owner].isNotEmpty()) 31000 else 30000)
        tableauHints += Hint(score, listOf(dcWaste), state.waste.lastIndex, WASTE, pile.owner)
      }
    }

    // Look for tableau moves between the piles
    for (srcPile in state.piles) {
      if (srcPile.isEmpty()) continue

      // The whole face-up run is moved as one track.
      val track = srcPile.faceUpCards()
      var foundValidEmptyPile = false
      for (dstPile in state.piles) {
        if (srcPile == dstPile) {
          continue
        }
        if (!dstPile.canAccept(track.first())) {
          continue
        }
        if (track.size == srcPile.size && dstPile.isEmpty()) {
          // Do not move an entire stack to an empty pile
          continue
        }
        if (dstPile.isEmpty()) {
          // If more than one empty pile is available, only suggest the first one
          if (foundValidEmptyPile) {
            continue
          }
          foundValidEmptyPile = true
        }
        // For example, a 5-card pile with a 2-card run moving onto a nonempty pile scores 80000
        // plus scoreChainLength with base 3, which is 81503 when the top rank is not 12 and the
        // game is not stuck.
        val isFullPile = track.size == state.pileAccess[srcPile.owner].size
        var score = 60000
        if (state.pileAccess[dstPile.owner].isNotEmpty()) {
          score = 80000
        }
        if (isFullPile) {
          score += 9000
        }
        if (!isFullPile && !state.pileAccess[srcPile.owner].first { it == track.first() }.faceUp) {
          score += scoreChainLength(track, state.pileAccess[srcPile.owner].size - track.size)
        }
        tableauHints += Hint(score, track, srcPile.indexOf(track.first()), srcPile.owner, dstPile.owner)
      }
    }
    hints += tableauHints

    // Look for stripping actions (pulling low cards off of a mixed pile to the foundations)
    val strippingHints = mutableListOf<Hint>()
    for (srcPile in state.piles) {
      if (srcPile.isEmpty()) continue

      val faceUp = srcPile.faceUpCards()

      // i stops before the last index, so faceUp[i+1] is valid; a single face-up card yields no stripping
      // move.
      for (i in 0 until faceUp.lastIndex) {
        val first = faceUp[i]
        // Stripping applies when a face-up card could go to a foundation and the cards above it
        // fit on another pile. A lower first rank scores higher: rank 1 gives 40011.
        if (!state.canStackOnFoundation(first)) {
          continue
        }
        val second = faceUp[i+1]

        for (dstPile in state.piles) {
          if (!dstPile.canAccept(second)) {
            continue
          }

          val track = faceUp.subList(i + 1, faceUp.size).toList()
          val score = 40000 + (12 - first.card.rank)
          strippingHints += Hint(score, track, srcPile.indexOf(track.first()), srcPile.owner, dstPile.owner)
        }
      }
    }
    hints += strippingHints

    // Look for tableau moves from the foundations to the piles
    val fromFoundationHints = mutableListOf<Hint>()
    // The foundation's top card is placed on each pile that accepts it. The code then checks
    // whether a run from another pile could follow it there.
    for (foundation in state.foundations) {
      if (foundation.isEmpty()) continue
      val dcTop = foundation.last()

      for (dstPile in state.piles) {
        if (!dstPile.canAccept(dcTop)) {
          continue
        }

        // Temporarily place the top card on the pile
        dstPile.add(dcTop)

        for (shiftPile in state.piles) {
          if (shiftPile.isEmpty()) {
            continue

          }
          val track = shiftPile.faceUpCards()
          if (!dstPile.canAccept(track.first())) {
            continue
          }


          // A pile made up entirely of its face-up run is hinted only when no pile is empty and
          // the game is stuck.
          if (shiftPile.size == track.size) {
            if (!state.hasEmptyPile() && state.isStuck()) {
              val score = scoreMove(this, dcTop, fullStack = true)
              fromFoundationHints += Hint(score, listOf(dcTop), foundation.lastIndex, foundation.location, dstPile.owner)
            }
            continue
          }
          val fi = shiftPile.first { it == track.first() }
          if (fi.faceUp) {
            continue
          }

          val score = scoreMove(this, dcTop, partial = true)
          fromFoundationHints += Hint(score, listOf(dcTop), foundation.lastIndex, foundation.location, dstPile.owner)
        }
        // The temporary card is removed so that the next destination sees the pile unchanged.
        dstPile.remove(dcTop)
      }
    }

    hints += fromFoundationHints


    // A deal or waste-flip hint scores 0, so it ends up last after the reverse.
    if (state.stock.hasCards()) {
      hints += Hint(0, null, null, null, null, dealCard = true)
    } else {
      if (state.waste.isNotEmpty() && state.canDeal()) {
        hints += Hint(0, null, null, null, null, flipWaste = true)
      }
    }
    // The hints are sorted ascending and then reversed, which puts hints with equal scores in
    // reverse order of when they were found.
    if (hints.size > 1) {
      hints.sortWith(HintComparator())
    }

    hints.reverse()

    return hints
  }

  private fun scoreChainLength(cards: List<DealtCard>, baseScore: Int): Int {
    // The result is 1500 plus the base when the top rank is not 12 and there is an empty pile or
    // the game is not stuck. Otherwise it is 1500 minus the base.
    return if (cards.first().card.rank != 12 && (state.hasEmptyPile() || !state.isStuck())) {
      1500 + baseScore
    } else {
      1500 - baseScore
    }
  }

  private fun scoreDestination(dc: DealtCard, srcType: PileType): Int {
    // This ends as the lowest foundation top rank, or -1 once any foundation is empty, because min
    // keeps the -1.
    var foundationsTop = 12
    for (f in state.foundations) {
      if (f.isEmpty()) {
        foundationsTop = -1
      } else {
        foundationsTop = min(foundationsTop, f.last().card.rank)
      }
    }
    var score: Int
    // For example, with foundation tops 3, 5, 2 and 4, the lowest top is 2. A rank-4 card from a
    // 3-card tableau pile that is not stuck then scores 92000 + 80 + 2 = 92082.
    if (foundationsTop + 2 >= dc.card.rank) {
      score = 92000
    } else if (PileType.tableauPiles.contains(srcType) && state.pileAccess[srcType].size == 1) {
      score = 91000
    } else if (PileType.tableauPiles.contains(srcType) &&
        state.pileAccess[srcType].size >= 2 &&
        !state.pileAccess[srcType].first { it == dc }.faceUp) {
      score = 50000
      val size = state.pileAccess[srcType].size
      score += scoreChainLength(listOf(dc), size - 1)
    } else {
      score = 50000
    }
    score += (12 - dc.card.rank) * 10
    if (PileType.tableauPiles.contains(srcType)) {
      if (!state.hasEmptyPile() && state.isStuck()) {
        score -= state.pileAccess[srcType].size - 1
      } else {
        score += state.pileAccess[srcType].size - 1
      }
    }
    return score
  }
  /**
   * Scores are compared ascending; each argument is cast to Hint.
   */
  class HintComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
      return (a as Hint).score.compareTo((b as Hint).score)
    }
  }
}
