package app.billing.purchase

import android.app.Activity

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.fennelio.android.common.helpers.BasePremiumHelper

/**
 * Builds BillingFlowParams from one SkuDetails and launches the billing flow. Its outcome reaches
 * the billing client's purchases-updated listener.
 */
class PurchaseFlowLauncher(
    private val premiumHelper: BasePremiumHelper,
    private val skuDetails: SkuDetails
) : Runnable {

    override fun run() {
        // Returns silently when billing is not ready, so no result reaches any listener.
        if (!premiumHelper.isBillingReady) {
            return
        }

        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()

        val client = premiumHelper.billingClient ?: return
        // This cast throws unless context is an Activity, which launchBillingFlow needs.
        val activity = premiumHelper.context as Activity
        client.launchBillingFlow(activity, params)
    }
}
