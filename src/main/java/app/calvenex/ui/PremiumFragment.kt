/*
 * Runs the premium purchase screen, which redraws itself through onFlagsChanged from the premium
 * and pending flags. It registers with PremiumHelper's listeners when the view is created and
 * draws the current flags right away. While the user is not premium, it loads product details
 * through SkuDetailsLoader, either at once if billing is ready or by handing the loader to
 * connect. It then shows the price and the buy button, or an error. The buy button starts a
 * PurchaseFlowLauncher with the loaded details in the same ready-or-connect way, and the listener
 * is removed only in onDestroy.
 */
package app.calvenex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.transition.TransitionManager

import app.di.base.BaseFragment
import app.billing.purchase.FlagsListener
import app.billing.purchase.PurchaseFlowLauncher
import app.billing.purchase.SkuDetailsLoader

import com.android.billingclient.api.SkuDetails
import com.fennelio.android.solitaire.R
import com.fennelio.android.solitaire.helpers.PremiumHelper
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics

import javax.inject.Inject

class PremiumFragment : BaseFragment(), FlagsListener {
    @Inject
    lateinit var premiumHelper: PremiumHelper

    @Inject
    lateinit var analytics: FirebaseAnalytics

    /**
     * Set by the loader callback. While it is null, before details arrive or after loading
     * returned none, the buy button does nothing.
     */
    private var skuDetails: SkuDetails? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters so that premiumHelper no longer calls into this fragment once it is
        // destroyed.
        premiumHelper.listeners.remove(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_premium, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged each time the view is created.
        analytics.logEvent("premium_screen_viewed", null)
        premiumHelper.listeners.add(this)
        requireView().findViewById<MaterialButton>(R.id.buttonBuy).setOnClickListener {
            // Clicks are ignored until product details have loaded.
            skuDetails?.let {
                analytics.logEvent("premium_buy_clicked", null)
                val launcher = PurchaseFlowLauncher(premiumHelper, it)
                // The purchase runs at once only when billing is ready; otherwise the launcher
                // goes to connect.
                if (premiumHelper.isBillingReady)
                    launcher.run()
                else
                    premiumHelper.connect(launcher)
            }
        }
        // Draws the state for the current flags now, without waiting for a change.
        onFlagsChanged(premiumHelper.isPremium, premiumHelper.isPending)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onFlagsChanged(isPremium: Boolean, isPending: Boolean) {
        // Each call starts from a loading state, with the spinner shown and every status view
        // hidden. The view?. calls do nothing when the fragment has no view.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = true
        view?.findViewById<TextView>(R.id.textPrice)?.isVisible = false
        view?.findViewById<MaterialButton>(R.id.buttonBuy)?.isVisible = false
        view?.findViewById<TextView>(R.id.textPaymentPending)?.isVisible = false
        view?.findViewById<TextView>(R.id.textError)?.isVisible = false
        view?.findViewById<TextView>(R.id.textPurchased)?.isVisible = false
        if (!isPremium) {
            // The callback gets null when no details are available. Its view?. calls leave the UI
            // alone if the fragment has no view by then.
            val loader = SkuDetailsLoader(premiumHelper) { skuDetails: SkuDetails?->
                this.skuDetails = skuDetails
                view?.findViewById<ConstraintLayout>(R.id.layoutPremium)?.let {
                    // Animates the switch from the spinner to the result.
                    TransitionManager.beginDelayedTransition(it, null)
                }
                view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
                if (skuDetails == null) {
                    view?.findViewById<TextView>(R.id.textPrice)?.isVisible = false
                    view?.findViewById<MaterialButton>(R.id.buttonBuy)?.isVisible = false
                    view?.findViewById<TextView>(R.id.textError)?.isVisible = true
                } else {
                    view?.findViewById<TextView>(R.id.textPrice)?.text = skuDetails.price
                    view?.findViewById<TextView>(R.id.textPrice)?.isVisible = true
                    view?.findViewById<MaterialButton>(R.id.buttonBuy)?.isVisible = true
                    view?.findViewById<TextView>(R.id.textError)?.isVisible = false
                    // isPending is the value captured when onFlagsChanged ran. A pending purchase
                    // leaves the button visible but disabled, and shows the pending notice.
                    if (isPending) {
                        view?.findViewById<Button>(R.id.buttonBuy)?.isEnabled = false
                        view?.findViewById<TextView>(R.id.textPaymentPending)?.isVisible = true
                    }
                }
            }
            if (premiumHelper.isBillingReady)
                loader.run()
            else
                premiumHelper.connect(loader)
        }
        else {
            // Premium users see only the purchased message, and no product details are loaded.
            view?.findViewById<ProgressBar>(R.id.progressBar)?.isVisible = false
            view?.findViewById<TextView>(R.id.textPrice)?.isVisible = false
            view?.findViewById<MaterialButton>(R.id.buttonBuy)?.isVisible = false
            view?.findViewById<TextView>(R.id.textError)?.isVisible = false
            view?.findViewById<TextView>(R.id.textPurchased)?.isVisible = true
        }
    }
}
