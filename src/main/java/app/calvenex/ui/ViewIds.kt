/*
 * Gathers layout view ids in one object, so the game code and the tests look them up by property
 * name. Each property is an Int, read once when the object is first accessed.
 */
package app.calvenex.ui

import com.fennelio.android.solitaire.R

/**
 * View ids read through this object; each is the R.id of the same name.
 */
object ViewIds {
    /**
     * Only the ids listed here go through this object; GameScreenTest still reads others, such as
     * buttonDeal and buttonUndo, directly.
     */
    val buttonClose = R.id.buttonClose
    val buttonOptions = R.id.buttonOptions
    val buttonPlay = R.id.buttonPlay
    val buttonRatingGo = R.id.buttonRatingGo
    val buttonRatingSkip = R.id.buttonRatingSkip
    val deckNoTurnWasteView = R.id.deckNoTurnWasteView
    val deckView = R.id.deckView
    val dragShadowOverlay = R.id.dragShadowOverlay
    val gameLayout = R.id.gameLayout
    val groupRating = R.id.groupRating
    val spinnerCalvenexVariants = R.id.spinnerCalvenexVariants
    val textAverageScoreValue = R.id.textAverageScoreValue
    val textAverageTimeValue = R.id.textAverageTimeValue
    val textFastestWinValue = R.id.textFastestWinValue
    val textGamesLostValue = R.id.textGamesLostValue
    val textGamesPlayedValue = R.id.textGamesPlayedValue
    val textGamesWonValue = R.id.textGamesWonValue
    val textHighScoreValue = R.id.textHighScoreValue
    val textRules = R.id.textRules
    val textScoreValue = R.id.textScoreValue
    val textScoring = R.id.textScoring
    val textSuccessRateValue = R.id.textSuccessRateValue
    val textTimeValue = R.id.textTimeValue
    val toolbar = R.id.toolbar
}
