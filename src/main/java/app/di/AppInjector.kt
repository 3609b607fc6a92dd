package app.di

import android.content.Context
import app.di.module.AppComponent
import com.fennelio.android.solitaire.MainActivity
import dagger.android.DispatchingAndroidInjector
import java.util.Collections

class AppInjector : app.di.base.AppInjector() {
    override fun initialize(context: Context) {
        // Only MainActivity gets an injector factory; no other activity class has an entry in the
        // map.
        injector = DispatchingAndroidInjector(
            Collections.singletonMap(MainActivity::class.java, AppComponent(context, null).activityInjectorFactory),
            Collections.emptyMap()
        )
    }
}
