/*
 * Asks the billing client for details of the helper's single in-app sku and hands the answer to
 * callback. Except when billing is not ready, callback runs from the response listener rather than
 * from run itself.
 */
package app.billing.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.fennelio.android.common.helpers.BasePremiumHelper

import java.util.ArrayList

/**
 * Passes to callback the SkuDetails whose sku equals premiumHelper.sku, or null on failure or no match. A
 * null billingClient returns without calling callback.
 */
class SkuDetailsLoader(
    private val premiumHelper: BasePremiumHelper,
    private val callback: (SkuDetails?) -> Unit
) : Runnable {

    override fun run() {
        // When billing is not ready, callback gets null at once, before any query is made.
        if (!premiumHelper.isBillingReady) {
            callback(null)
            return
        }

        val skuList = listOf(premiumHelper.sku)
        val skuIdList = ArrayList(skuList)
        val client = premiumHelper.billingClient ?: return
        val listener = object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(result: BillingResult, skuList: MutableList<SkuDetails>?) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // let(callback) yields Unit, which is never null, so the elvis branch fires
                    // only when the list is null or find finds no match.
                    skuList?.find { it.sku == premiumHelper.sku }
                        ?.let(callback) ?: callback(null)
                } else {
                    callback(null)
                }
            }
        }
        // This returns without waiting for the answer, and the listener calls callback exactly
        // once per response.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuIdList).setType("inapp").build(), listener)
    }
}
