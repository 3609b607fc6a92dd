package app.billing.purchase

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import b.b.a.a.f_2
import b.b.a.a.g_2
import b.b.a.a.j_2
import b.b.a.a.m
import b.b.a.a.n
import b.b.a.a.p
import b.b.a.a.u

import com.android.billingclient.api.ProxyBillingActivity
import com.fennelio.android.common.helpers.BasePremiumHelper

import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Builds f_2 from one j_2 and starts ProxyBillingActivity with the returned BUY_INTENT. Each
 * failed check reports through billingClient.a and stops.
 */
class PurchaseFlowLauncher(
    private val premiumHelper: BasePremiumHelper,
    private val skuDetails: j_2
) : Runnable {

    override fun run() {
        // Returns silently when billing is not ready, so no result reaches any listener.
        if (!premiumHelper.isBillingReady) {
            return
        }

        skuDetails.a()
        // With a, b, c, d and e null, f zero and h false, extraParams below reduces to whether
        // g.b() is non-null.
        val params = f_2().apply {
            a = null
            b = null
            e = null
            c = null
            d = null
            f = 0
            g = skuDetails
            h = false
        }

        val client = premiumHelper.billingClient ?: return
        // This cast throws unless context is an Activity, which startActivity needs.
        val activity = premiumHelper.context as Activity
        val billingClient = client as b.b.a.a.d

        if (!billingClient.a()) {
            billingClient.a(u.n)
            return
        }

        // Extra data for transaction
        val oldSku = params.c

        val extraParams = params.h || params.b != null || params.a != null || params.e != null || params.f != 0 || params.g?.b() != null
        val hasRewardToken = params.g?.b?.has("rewardToken") == true
        val oldSkuPurchaseToken = params.d
        val prorationMode = params.f

        val sku = params.g?.a()
        val skuType = params.g?.b?.optString("type")

        // Checks run in order, and the first failing one reports its own code and returns.
        if (sku == null) {
            b.b.a.b.a.b("BillingClient", "Please fix the input params. SKU can't be null.")
            billingClient.a(u.k)
            return
        }
        if (skuType == null) {
            b.b.a.b.a.b("BillingClient", "Please fix the input params. SkuType can't be null.")
            billingClient.a(u.l)
            return
        }
        if (skuType == "subs" && !billingClient.j) {
            b.b.a.b.a.b("BillingClient", "Current client doesn't support subscriptions.")
            billingClient.a(u.p)
            return
        }

        val isSubscriptionUpdate = oldSku != null
        if (isSubscriptionUpdate && !billingClient.k) {
            b.b.a.b.a.b("BillingClient", "Current client doesn't support subscriptions update.")
            billingClient.a(u.q)
            return
        }
        if (extraParams && !billingClient.l) {
            b.b.a.b.a.b("BillingClient", "Current client doesn't support extra params for buy intent.")
            billingClient.a(u.h)
            return
        }
        // A reward token needs l as well and reports the same u.h.
        if (hasRewardToken && !billingClient.l) {
            b.b.a.b.a.b("BillingClient", "Current client doesn't support extra params for buy intent.")
            billingClient.a(u.h)
            return
        }

        b.b.a.b.a.a("BillingClient", "Constructing buy intent for $sku, item type: $skuType")
        // Branch order matters: when l is true, a subscription update also takes the bundle path
        // and carries the old SKU in skusToReplace.
        val future = when {
            // Purchase with extra data
            billingClient.l -> {
                val doBillingResult = billingClient.n
                val getBillingResult = billingClient.r
                val playBillingLibraryVersion: String = billingClient.b_4

                val buyIntentBundle = Bundle()
                buyIntentBundle.putString("playBillingLibraryVersion", playBillingLibraryVersion)
                // A zero proration mode is left out of the bundle.
                if (prorationMode != 0) buyIntentBundle.putInt("prorationMode", prorationMode)
                if (!TextUtils.isEmpty(params.b)) buyIntentBundle.putString("accountId", params.b)
                if (!TextUtils.isEmpty(params.e)) buyIntentBundle.putString("obfuscatedProfileId", params.e)
                if (params.h) buyIntentBundle.putBoolean("vr", true)
                // params.c is the same value as oldSku and goes in as a one-element list.
                if (!TextUtils.isEmpty(oldSku)) buyIntentBundle.putStringArrayList("skusToReplace", ArrayList(Arrays.asList(params.c)))
                if (!TextUtils.isEmpty(oldSkuPurchaseToken)) buyIntentBundle.putString("oldSkuPurchaseToken", oldSkuPurchaseToken)
                if (!TextUtils.isEmpty(params.a)) buyIntentBundle.putString("developerId", params.a)
                // Set only when both n and r are true.
                if (doBillingResult && getBillingResult) buyIntentBundle.putBoolean("enablePendingPurchases", true)
                if (params.g!!.b.optString("skuDetailsToken").isNotEmpty()) {
                    buyIntentBundle.putString("skuDetailsToken", params.g!!.b.optString("skuDetailsToken"))
                }
                if (!TextUtils.isEmpty(params.g!!.b())) {
                    buyIntentBundle.putString("skuPackageName", params.g!!.b())
                }

                if (hasRewardToken) {
                    buyIntentBundle.putString("rewardToken", params.g!!.b.optString("rewardToken"))
                    if (billingClient.f != 0) buyIntentBundle.putInt("childDirected", billingClient.f)
                    if (billingClient.g != 0) buyIntentBundle.putInt("underAgeOfConsent", billingClient.g)
                }
                if (!TextUtils.isEmpty(billingClient.t)) buyIntentBundle.putString("accountName", billingClient.t)

                // 9 when n is true, else 7 when h is set, else 6. Since h is false here, this
                // gives 9 or 6.
                val apiVersion = if (doBillingResult) 9 else if (params.h) 7 else 6
                // The 5000L here and in future.get below bound the wait at five seconds.
                billingClient.a(
                    n(billingClient, apiVersion, sku, skuType, buyIntentBundle),
                    5000L,
                    null
                )
            }
            // Purchase upgrade or downgrade
            isSubscriptionUpdate -> billingClient.a(
                m(billingClient, params, sku),
                5000L,
                null
            )
            // Regular launch purchase
            else -> billingClient.a(
                p(billingClient, sku, skuType),
                5000L,
                null
            )
        }

        try {
            val buyIntentBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
            val responseCode = b.b.a.b.a.b(buyIntentBundle, "BillingClient")
            val errorMessage = b.b.a.b.a.a(buyIntentBundle, "BillingClient")

            // A nonzero code goes to the listener reached through d_3 with no purchases, and no
            // activity starts.
            if (responseCode != 0) {
                b.b.a.b.a.b("BillingClient", "Unable to buy item, Error response code: $responseCode")
                val result = g_2.a().apply {
                    this.a = responseCode
                    this.b = errorMessage
                }
                billingClient.d_3.b_4.a_4.a(result.a(), null)
                return
            }
            val intent = Intent(activity, ProxyBillingActivity::class.java)
            intent.putExtra("result_receiver", billingClient.u_2)
            // If the bundle is null, this throws, and the generic catch below reports u.n.
            intent.putExtra("BUY_INTENT", buyIntentBundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
            activity.startActivity(intent)

        } catch (e: TimeoutException) {
            b.b.a.b.a.b("BillingClient", "Time out while launching billing flow: ; for sku: $sku; try to reconnect")
            billingClient.a(u.o)
        } catch (e: CancellationException) {
            b.b.a.b.a.b("BillingClient", "Time out while launching billing flow: ; for sku: $sku; try to reconnect")
            billingClient.a(u.o)
        } catch (e: Exception) {
            b.b.a.b.a.b("BillingClient", "Exception while launching billing flow: ; for sku: $sku; try to reconnect")
            billingClient.a(u.n)
        }
    }
}
