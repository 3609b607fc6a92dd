package app.billing.purchase

import android.text.TextUtils

import b.b.a.a.a0
import b.b.a.a.g_2
import b.b.a.a.j_2
import b.b.a.a.k_2
import b.b.a.a.u
import b.b.a.a.y
import b.d.b.b.e0.h_2

import com.fennelio.android.common.helpers.BasePremiumHelper

import java.util.ArrayList

/**
 * Passes to callback the j_2 whose a() equals premiumHelper.sku, or null on failure or no match. A
 * null billingClient returns without calling callback.
 */
class SkuDetailsLoader(
    private val premiumHelper: BasePremiumHelper,
    private val callback: (j_2?) -> Unit
) : Runnable {

    override fun run() {
        if (!premiumHelper.isBillingReady) {
            callback(null)
            return
        }

        val skuList = h_2.b(premiumHelper.sku)
        val skuIdList = ArrayList(skuList)
        val client = premiumHelper.billingClient ?: return
        val listener = object : k_2 {
            override fun a(result: g_2, skuList: MutableList<j_2>?) {
                if (result.a == 0) {
                    skuList?.find { it.a() == premiumHelper.sku }
                        ?.let(callback) ?: callback(null)
                } else {
                    callback(null)
                }
            }
        }
        val billingClient = client as b.b.a.a.d
        if (!billingClient.a()) {
            listener.a(u.n, null)
        } else if (TextUtils.isEmpty("inapp")) {
            b.b.a.b.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.")
            listener.a(u.g, null)
        } else if (billingClient.a(y(billingClient, "inapp", skuIdList, null, listener), 30000L, a0(listener)) == null) {
            listener.a(billingClient.b(), null)
        }
    }
}
