/*
 * Synchronously queries owned in-app purchases and rebuilds the helper's premium and pending flags
 * from them, passing each purchase to BasePremiumHelper.handlePurchase. Any failure logs and
 * returns, leaving the flags untouched.
 */
package app.billing.purchase

import com.android.billingclient.api.Purchase
import com.fennelio.android.common.helpers.BasePremiumHelper

import timber.log.Timber

class PurchaseHistoryLoader(
    private val premiumHelper: BasePremiumHelper
) : Runnable {

    override fun run() {
        if (!premiumHelper.isBillingReady) {
            return
        }

        val billingClient = premiumHelper.billingClient
        if (billingClient == null) {
            Timber.d("Billing client was null!")
            return
        }

        val result: Purchase.PurchasesResult? = billingClient.queryPurchases("inapp")

        // A nonzero code means the query failed, so the flags keep their old values.
        if (result!!.responseCode != 0) {
            Timber.d("queryPurchases() got an error response code: ${result.responseCode}")
            return
        }

        "Found ${result.purchasesList?.size} purchased IAB items!"
        // Both flags are cleared before the loop, so a null or empty purchase list leaves both
        // false.
        premiumHelper.apply {
            premium = false
            pending = false
            result.purchasesList?.forEach { BasePremiumHelper.handlePurchase(this, it) }
        }
    }
}
