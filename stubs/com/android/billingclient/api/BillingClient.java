// Stand-in for Play Billing's BillingClient (no Play Store here). It connects unless a test made it
// unavailable, lists the catalogue kept below, and answers unpaid: a billing flow ends with USER_CANCELED
// and the store holds no purchase unless a test's own call adds one. Listeners are answered at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** The store's in-app catalogue: product id to price. */
    static final Map<String, String> CATALOGUE = Collections.singletonMap("solitaire_premium_001", "$2.99");
    private static final List<Purchase> purchases = new ArrayList<>();
    private static boolean unavailable;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        /**
         * Builds with a null listener and without enablePendingPurchases; Play Billing's build
         * throws IllegalArgumentException for either.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Test hook: the store holds this purchase, as if paid; queries and billing flows return it. */
    public static void addTestPurchase(Purchase purchase) { purchases.add(purchase); }

    /** Test hook: while set, startConnection answers BILLING_UNAVAILABLE. */
    public static void setTestUnavailable(boolean value) { unavailable = value; }

    /** Test hook: an available store with no purchases again. */
    public static void resetTest() { purchases.clear(); unavailable = false; }

    public boolean isReady() { return ready; }

    /**
     * Calls the listener before returning and never reports a disconnect; Play Billing answers
     * asynchronously once its store service is bound.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = !unavailable;
        stateListener.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
    }

    public void endConnection() { ready = false; }

    /**
     * Opens no purchase screen and answers the listener before returning; in Play Billing the
     * listener hears only after the user's choice.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED : CATALOGUE.containsKey(sku) ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE;
        if (code != BillingResponseCode.OK) {
            listener.onPurchasesUpdated(new BillingResult(code), null);
            return new BillingResult(code);
        }
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : purchases) if (sku.equals(purchase.getSku())) bought.add(purchase);
        // Nobody can pay here: without a purchase a test added, the user ends the flow unpaid.
        if (bought.isEmpty()) listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        else listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if ("inapp".equals(params.getType()) && CATALOGUE.containsKey(sku)) details.add(new SkuDetails(sku, CATALOGUE.get(sku)));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), "inapp".equals(skuType) ? new ArrayList<>(purchases) : new ArrayList<>());
    }

    /**
     * An OK here leaves the purchase's acknowledged value unchanged for later queries, unlike Play
     * Billing.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        for (Purchase purchase : purchases) {
            if (ready && purchase.getPurchaseToken().equals(params.getPurchaseToken())) code = BillingResponseCode.OK;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }
}
