package app.di

import androidx.fragment.app.Fragment

/**
 * The support-library fragment that the injecting fragments build on.
 */
abstract class BaseSupportFragment : Fragment()
