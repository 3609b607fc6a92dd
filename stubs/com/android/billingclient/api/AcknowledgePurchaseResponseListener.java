// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: the outcome of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
