/*
 * Tracks whether one premium product is owned, combining a billing client with a cached flag in
 * default shared preferences. The constructor builds the client and restores the cached flag only
 * when its stored SHA-1 signature matches. On lifecycle create it connects and runs a purchase
 * history loader. Purchase updates go through handlePurchase, which verifies them, sets premium
 * and pending, rewrites or clears the cache, and notifies listeners. onDestroy nulls the client,
 * so later connect calls do nothing.
 */
package com.fennelio.android.common.helpers

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.billing.purchase.FlagsListener
import app.crypto.Sha1Hex.Companion.sha1Hex
import app.billing.purchase.PurchaseHistoryLoader
import app.billing.security.PurchaseVerifier
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.AcknowledgePurchaseParams
import java.io.IOException
import kotlin.random.Random

abstract class BasePremiumHelper(val context: Context,
                                 val sku: String,
                                 private val publicKey: String,
                                 private val preferencesKey1: String,
                                 private val preferencesKey2: String,
                                 private val preferencesKey3: String) : LifecycleObserver {
    var premium: Boolean = false
    var pending: Boolean = false
    var billingReady: Boolean = false
    var billingResponseCode: Int = 0
    val isPremium get() = premium
    val isPending get() = pending
    val isBillingReady get() = billingReady

    /**
     * Notified with (premium, pending) after every verified purchase; invalid purchases reset
     * state silently.
     */
    val listeners = mutableListOf<FlagsListener>()

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    var billingClient: BillingClient? = null

    init {
        // Only an OK result with a non-null list is handled, one purchase at a time, so later
        // purchases in the list can overwrite flags set by earlier ones.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener { result, purchases ->
            if (result?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) for (purchase in purchases) handlePurchase(this@BasePremiumHelper, purchase)
        }.build()

        // Restore from preferences
        var restoredPremium = false
        val restoredPremiumFlag = preferences.getBoolean(preferencesKey2, false)
        if (restoredPremiumFlag) {
            val token = preferences.getString(preferencesKey1, null)
            val signature = preferences.getString(preferencesKey3, null)
            if (token != null && signature != null) {
                // The signature covers token chars 0-7, the flag text, then chars 8-15; token
                // "abcdefghABCDEFGH" hashes "abcdefghtrueABCDEFGH", the same layout handlePurchase
                // writes.
                val valid = signature == sha1Hex("${token.substring(0, 8)}$restoredPremiumFlag${token.subSequence(8, 16)}")
                // A mismatch or missing value wipes all three keys and leaves premium false.
                if (valid) restoredPremium = true else clearPreferences()
            } else clearPreferences()
        }
        premium = restoredPremium
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        this.connect(Runnable {
            val purchaseHistoryLoader = PurchaseHistoryLoader(this)
            // Setup always invokes this callback; on failure it connects again and passes the
            // loader as that attempt's callback, which runs whatever the second result is.
            if (this.billingReady) purchaseHistoryLoader.run() else this.connect(purchaseHistoryLoader)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.billingReady = false
        if (this.billingClient?.isReady == true) {
            this.billingClient?.endConnection()
        }
        this.billingClient = null
    }

    fun connect(onReady: Runnable?) {
        val stateListener = object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // onReady runs on success or failure, after billingReady is set but before
                // billingResponseCode, so it still sees the previous code.
                this@BasePremiumHelper.billingReady = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                onReady?.run()
                this@BasePremiumHelper.billingResponseCode = billingResult.responseCode
            }

            override fun onBillingServiceDisconnected() {
                // Only the flag is cleared; no reconnect is attempted.
                this@BasePremiumHelper.billingReady = false
            }
        }

        this.billingClient?.startConnection(stateListener)
    }

    fun clearPreferences() {
        with (preferences.edit()) {
            // Token, flag and signature are always removed together; apply writes asynchronously.
            remove(preferencesKey1)
            remove(preferencesKey2)
            remove(preferencesKey3)
            apply()
        }
    }

    companion object {

        @JvmStatic
        fun handlePurchase(helper: BasePremiumHelper, purchase: Purchase) {
            // An IOException counts as a failed verification.
            val valid = try { PurchaseVerifier.verify(helper.publicKey, purchase.originalJson, purchase.signature) } catch (e: IOException) { false }
            if (!valid) {
                helper.premium = false
                helper.pending = false
                helper.clearPreferences()
            } else {
                // Purchases for other SKUs leave both flags unchanged but still refresh the cache
                // and notify listeners below.
                if (purchase.sku == helper.sku) {
                    // PURCHASED gives premium true and pending false; PENDING gives false and
                    // true; any other state keeps both values.
                    helper.premium = if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) true else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) false else helper.premium
                    helper.pending = if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) false else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) true else helper.pending

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        // The acknowledgement result is ignored, and nothing is sent when the
                        // client is null.
                        helper.billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { }
                    }
                }

                // While premium, every call stores a new random token with its signature;
                // otherwise the cache is wiped.
                if (helper.premium) {
                    var token = ""
                    // Appends one letter from the 52-letter alphabet per pass until there are 16.
                    while (token.length < 16) { with(Random.nextInt(52)) { token += "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz"[this] } }
                    val signature = sha1Hex("${token.substring(0, 8)}${helper.premium}${token.subSequence(8, 16)}")
                    with (helper.preferences.edit()) {
                        putString(helper.preferencesKey1, token)
                        putBoolean(helper.preferencesKey2, helper.premium)
                        putString(helper.preferencesKey3, signature)
                        apply()
                    }
                } else helper.clearPreferences()

                helper.listeners.forEach { it.onFlagsChanged(helper.premium, helper.pending) }
            }
        }
    }
}
