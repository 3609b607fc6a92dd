/*
 * Base activity that fills its injected fields from the app-wide injector on creation. It then
 * exposes its own dispatcher so that child components can be injected from it.
 */
package app.di.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId), HasAndroidInjector {

	@Inject
	lateinit var androidInjector: DispatchingAndroidInjector<Any>

	override fun androidInjector(): AndroidInjector<Any> {
		return androidInjector
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Injection runs before super.onCreate so the fields are set before the superclass
		// restores fragments that may ask for them.
		AppInjector.getInstance(applicationContext).androidInjector().inject(this)
		super.onCreate(savedInstanceState)
	}


}
