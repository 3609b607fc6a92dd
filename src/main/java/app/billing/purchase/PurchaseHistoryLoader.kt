package app.billing.purchase

import android.text.TextUtils

import b.b.a.a.h_2
import b.b.a.a.o
import b.b.a.a.u

import com.fennelio.android.common.helpers.BasePremiumHelper

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Queries inapp purchases and rebuilds the premium and pending flags from the result.
 */
class PurchaseHistoryLoader(
    private val premiumHelper: BasePremiumHelper
) : Runnable {

    override fun run() {
        if (!premiumHelper.isBillingReady) {
            return
        }

        val billingClient = premiumHelper.billingClient
        if (billingClient == null) {
            k.a.a.a("Billing client was null!")
            return
        }

        val clientImpl = billingClient as b.b.a.a.d
        val result: h_2.a? = if (!clientImpl.a()) {
            h_2.a(u.n, null)
        } else if (TextUtils.isEmpty("inapp")) {
            b.b.a.b.a.b("BillingClient", "Please provide a valid SKU type.")
            h_2.a(u.g, null)
        } else {
            // Timeout and cancellation map to u.o. Other exceptions map to u.j, all with a null
            // list.
            val future = clientImpl.a(o(clientImpl, "inapp"), 5000L, null)
            try {
                future.get(5000L, TimeUnit.MILLISECONDS) as h_2.a?
            } catch (e: TimeoutException) {
                h_2.a(u.o, null)
            } catch (e: CancellationException) {
                h_2.a(u.o, null)
            } catch (e: Exception) {
                h_2.a(u.j, null)
            }
        }

        // On an error code the method returns early, so premium and pending keep their previous
        // values.
        if (result!!.b.a != 0) {
            k.a.a.a("queryPurchases() got an error response code: ${result.b.a}")
            return
        }

        "Found ${result.a?.size} purchased IAB items!"
        // Both flags are cleared first, so any flag left true comes from handlePurchase on this
        // result. A null or empty list leaves both false.
        premiumHelper.apply {
            premium = false
            pending = false
            result.a?.forEach { handlePurchase(it) }
        }
    }
}
