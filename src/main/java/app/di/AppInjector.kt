/*
 * Concrete injector whose initialize builds an AppComponent from the context and injects this
 * instance.
 */
package app.di

import android.content.Context
import app.di.module.AppComponent

class AppInjector : app.di.base.AppInjector() {
    override fun initialize(context: Context) {
        AppComponent(context, null).inject(this)
    }
}
