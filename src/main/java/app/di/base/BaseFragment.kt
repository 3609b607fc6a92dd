package app.di.base

import android.content.Context
import app.di.BaseSupportFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

abstract class BaseFragment : BaseSupportFragment(), HasAndroidInjector {

	@Inject
	lateinit var androidInjector: DispatchingAndroidInjector<Any>

	override fun androidInjector(): AndroidInjector<Any> {
		return androidInjector
	}

	override fun onAttach(context: Context) {

		// The nearest ancestor fragment that injects wins, and more distant ones are never asked.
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

			// parent is only null here when no ancestor injected, because break leaves it
			// non-null.
			val owner = activity
			if (owner is HasAndroidInjector) {

				owner.androidInjector().inject(this)
			} else {
				// activity is set during onAttach; the !! throws if that does not hold.
				AppInjector.getInstance(owner!!.applicationContext).androidInjector().inject(this)
			}
		}

		// Fields are injected before super.onAttach, so subclasses see them once they call super.
		super.onAttach(context)
	}
}
