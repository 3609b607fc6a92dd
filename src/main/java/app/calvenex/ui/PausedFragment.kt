/*
 * Shows the pause screen, where a button and a menu action both pop the back stack to resume.
 * Users who are not premium also get a native ad. An AdLoader is built whose load callback
 * inflates an ad layout, registers each asset view, fills or hides each one by whether the ad
 * supplies that asset, and then reveals the ad group. The loaded ad is kept in nativeAd so that a
 * newer ad or onDestroyView can destroy it. For an EEA user whose consent is still unknown,
 * loading waits for the consent request's callback.
 */
package app.calvenex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.di.base.BaseFragment

import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.helpers.AdsHelper
import com.fennelio.android.solitaire.helpers.PremiumHelper
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import javax.inject.Inject

class PausedFragment : BaseFragment() {

    /**
     * Holds the ad now on screen. It is destroyed when another ad replaces it, and destroyed and
     * cleared in onDestroyView.
     */
    private var nativeAd: UnifiedNativeAd? = null

    override fun onDestroyView() {
        super.onDestroyView()
        nativeAd?.destroy()
        // Clearing the field stops a later load callback from destroying this ad a second time.
        nativeAd = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paused, container, false)
    }

    @Inject
    lateinit var premiumHelper: PremiumHelper

    @Inject
    lateinit var adsHelper: AdsHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and the paused menu gets inflated.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.buttonContinue).setOnClickListener {
            // The safe calls do nothing when the fragment has no activity.
            activity?.supportFragmentManager?.popBackStack()
        }
        // Premium users never request an ad, so this code never makes groupAd visible for them.
        if (!premiumHelper.isPremium)  {
            val builder = AdLoader.Builder(adsHelper.context, "ca-app-pub-0000000000000000/0000000000")
            // Video ads start with their sound off.
            val videoOptions = VideoOptions.Builder()
                    .setStartMuted(true)
                    .build()
            val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()
            builder.withNativeAdOptions(adOptions)
            // This runs asynchronously, possibly after the user has left. If the fragment no
            // longer has its view, the ad is dropped, because requireView() below needs it.
            builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { ad: UnifiedNativeAd ->
                if (view == null) {
                    ad.destroy()
                    return@OnUnifiedNativeAdLoadedListener
                }
                // Destroys any earlier ad before keeping the new one, so at most one ad is held at
                // a time.
                nativeAd?.destroy()
                nativeAd = ad
                // The container is passed only for layout params. attachToRoot is false, so the
                // view is added further down, once its assets are bound.
                val adView = layoutInflater.inflate(R.layout.ad_unified,
                        requireView().findViewById(R.id.adViewContainer), false) as UnifiedNativeAdView

                // Registering each asset view ties it to the ad view. The casts below assume the
                // layout's widget types: TextView, Button, ImageView and RatingBar.
                adView.mediaView = adView.findViewById(R.id.ad_media)
                adView.headlineView = adView.findViewById(R.id.ad_headline)
                adView.bodyView = adView.findViewById(R.id.ad_body)
                adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                adView.iconView = adView.findViewById(R.id.ad_app_icon)
                adView.priceView = adView.findViewById(R.id.ad_price)
                adView.starRatingView = adView.findViewById(R.id.ad_stars)
                adView.storeView = adView.findViewById(R.id.ad_store)
                adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
                (adView.headlineView as TextView).text = ad.headline
                // A missing optional text asset is set to INVISIBLE, so its slot keeps its space
                // in the layout.
                if (ad.body == null) {
                    adView.bodyView.visibility = View.INVISIBLE
                } else {
                    adView.bodyView.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = ad.body
                }

                if (ad.callToAction == null) {
                    adView.callToActionView.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView.visibility = View.VISIBLE
                    (adView.callToActionView as Button).text = ad.callToAction
                }

                // A missing icon uses GONE instead, so it takes no space at all.
                if (ad.icon == null) {
                    adView.iconView.visibility = View.GONE
                } else {
                    (adView.iconView as ImageView).setImageDrawable(
                            ad.icon.drawable)
                    adView.iconView.visibility = View.VISIBLE
                }

                if (ad.price == null) {
                    adView.priceView.visibility = View.INVISIBLE
                } else {
                    adView.priceView.visibility = View.VISIBLE
                    (adView.priceView as TextView).text = ad.price
                }

                if (ad.store == null) {
                    adView.storeView.visibility = View.INVISIBLE
                } else {
                    adView.storeView.visibility = View.VISIBLE
                    (adView.storeView as TextView).text = ad.store
                }

                if (ad.starRating == null) {
                    adView.starRatingView.visibility = View.INVISIBLE
                } else {
                    (adView.starRatingView as RatingBar).rating = ad.starRating.toFloat()
                    adView.starRatingView.visibility = View.VISIBLE
                }

                if (ad.advertiser == null) {
                    adView.advertiserView.visibility = View.INVISIBLE
                } else {
                    (adView.advertiserView as TextView).text = ad.advertiser
                    adView.advertiserView.visibility = View.VISIBLE
                }

                // Called after every asset view is registered and filled, so the ad is tied to
                // views that are already complete.
                adView.setNativeAd(ad)

                val adViewContainer = requireView().findViewById<FrameLayout>(R.id.adViewContainer)
                // Removing earlier children keeps only the newest ad in the container.
                adViewContainer.removeAllViews()
                adViewContainer.addView(adView)

                val groupAd = requireView().findViewById<Group>(R.id.groupAd)
                // The ad group is shown only after the ad view is in place.
                groupAd.visibility = View.VISIBLE
            })
            // Built after the listener and options are set, so this loader uses them.
            val adLoader = builder.build()
            val consentManager = adsHelper.consentManager
            // Ask for consent first when it is required and still unknown
            if (consentManager.isInEea && consentManager.consentStatus == ConsentStatus.UNKNOWN) {
                // No ad is requested until the consent request calls back.
                adsHelper.consentManager.requestConsent {
                    adLoader.loadAd(adsHelper.adRequest)
                }
            } else {
                // Outside the EEA, or once consent status is known, the ad loads at once.
                adLoader.loadAd(adsHelper.adRequest)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.paused, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_continue -> {
                // Same effect as the Continue button. True marks the item as handled, and other
                // items return false.
                activity?.supportFragmentManager?.popBackStack()
                true
            }
            else -> false
        }
    }

}
