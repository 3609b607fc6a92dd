package app.di.base

import android.content.Context
import androidx.preference.PreferenceFragmentCompat
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * This class is needed to allow injection for preference fragments
 *
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat(), HasAndroidInjector {

	@Inject
	lateinit var androidInjector: DispatchingAndroidInjector<Any>

	override fun androidInjector(): AndroidInjector<Any> {
		return androidInjector
	}

	override fun onAttach(context: Context) {

		// This copies BaseFragment's lookup because this class has to extend
		// PreferenceFragmentCompat instead.
		var parent = parentFragment

		//Go up the parent chain, as soon as we have one that injects, we inject also for this one
		while (parent != null) {
			if (parent is HasAndroidInjector) {
				parent.androidInjector().inject(this)
				break
			}
			parent = parent.parentFragment
		}

		//if we did not find any fragment, we go bottom up. First the activity. If that does not implement HasAndroidInjector, we use the application injector
		if (parent == null) {

			val owner = activity
			if (owner is HasAndroidInjector) {

				owner.androidInjector().inject(this)
			} else {
				// The application injector is the last resort; the !! throws if there is no
				// activity.
				AppInjector.getInstance(owner!!.applicationContext).androidInjector().inject(this)
			}
		}

		// Injecting before super.onAttach means subclasses overriding onAttach see injected fields
		// after calling super.
		super.onAttach(context)
	}
}
