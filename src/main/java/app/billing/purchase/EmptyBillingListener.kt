package app.billing.purchase

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

/**
 * Implements AcknowledgePurchaseResponseListener with a callback that ignores every result it receives.
 */
object EmptyBillingListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {}
}
