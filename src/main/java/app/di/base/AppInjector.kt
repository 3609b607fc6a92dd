/*
 * Provides a single app-wide Dagger injector whose concrete subclass is found by class name at
 * runtime, then created and initialized once with the application context. Callers reach it only
 * through getInstance and use androidInjector() to inject Android components. The androidInjector
 * field is lateinit, so it must be injected before androidInjector() is called, or access throws.
 */
package app.di.base

import android.content.Context
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Injector that does not depend on the application class.
 * The implementation is loaded by reflection and initialized once with the application context.
 *
 */
abstract class AppInjector : HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    abstract fun initialize(context: Context)

    companion object {

        private var instance: AppInjector? = null

        fun getInstance(applicationContext: Context): AppInjector {

            // The outer check skips the lock once an instance exists. The inner check stops two
            // racing threads from each creating and initializing an instance.
            if (instance == null) {
                synchronized(AppInjector::class.java) {
                    if (instance == null) {
                        // The subclass is loaded by name, so it needs a public no-arg constructor.
                        // If the class is missing, this throws ClassNotFoundException.
                        val clazz = Class.forName("app.di.AppInjector")
                        instance = clazz.newInstance() as AppInjector
                        instance!!.initialize(applicationContext)
                    }
                }
            }

            return instance!!
        }
    }
}
