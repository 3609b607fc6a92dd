package app.di.module

import app.di.base.AppInjector

/**
 * Adds no members of its own; it only binds f.a.a to AppInjector.
 */
interface GameStateProvider: f.a.a<AppInjector>
