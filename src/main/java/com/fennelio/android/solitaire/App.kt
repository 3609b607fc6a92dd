package com.fennelio.android.solitaire

import b.d.b.c.a.d.d

import e.b.k.l
import e.q.b_2

class App : b_2() {

    companion object {
        init {
            l.a(true)

            // Sets the default mode to 1 and applies it when it was different.
            if (l.e_4 != 1) {
                l.e_4 = 1
                l.e()
            }
        }
    }

    override fun onCreate() {
        // Skips the normal start-up when the check reports true.
        if ((b.d.b.c.a.d.b_2.a(this) as d).b()) {
            // Returning here means super.onCreate is never called for this process.
            return
        }
        super.onCreate()
    }
}
