package com.fennelio.android.solitaire.calvenex

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The game board: the card views are placed on it with ConstraintSets.
 */
class GameLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs)
