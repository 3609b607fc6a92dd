/*
 * Shows a score in a text switcher that slides new values in from the top, beside a chronometer,
 * all inflated into this layout at construction. elapsedTime turns the chronometer's base into a
 * duration and back, measured against the time since boot.
 */
package com.fennelio.android.solitaire.views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.Chronometer
import android.widget.TextSwitcher

import androidx.constraintlayout.widget.ConstraintLayout

import com.fennelio.android.solitaire.R

class ScoreView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        View.inflate(context, R.layout.view_score, this)
        findViewById<TextSwitcher>(R.id.textSwitcher)?.setInAnimation(context, R.anim.score_slide_in_from_top)
        findViewById<TextSwitcher>(R.id.textSwitcher)?.setOutAnimation(context, R.anim.score_slide_out_to_bottom)
    }

    var elapsedTime: Long
        get() {
            // Reading stops the chronometer as a side effect, so the displayed time freezes after
            // any read.
            findViewById<Chronometer>(R.id.chronometer).stop()
            return SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometer).base
        }
        set(elapsedTime) {
            // Setting back-dates the base, so a value of 5000 ms makes the chronometer read 00:05
            // right away.
            findViewById<Chronometer>(R.id.chronometer)?.base = SystemClock.elapsedRealtime() - elapsedTime
        }
}
