package app.di.module

import app.di.base.AppInjector

/**
 * Adds no members of its own; it only binds AndroidInjector to AppInjector.
 */
interface AppInjectorBinding: dagger.android.AndroidInjector<AppInjector>
