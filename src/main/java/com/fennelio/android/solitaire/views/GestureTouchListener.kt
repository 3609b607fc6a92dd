/*
 * Passes every touch event on a view to a gesture detector and reports it as consumed only when
 * the detector handled it.
 */
package com.fennelio.android.solitaire.views

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

class GestureTouchListener(private val detector: GestureDetectorCompat) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        return detector.onTouchEvent(motionEvent)
    }
}
