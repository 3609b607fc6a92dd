/*
 * Decides whether the app's single premium product is owned, keeps that answer in
 * SharedPreferences, and runs the billing connection that reports purchases. The constructor
 * reloads the stored flag and accepts it only if a hash over a random nonce and the flag still
 * matches; storePremium writes that triple and clearStoredPremium removes it. The billing client
 * is created once in the constructor, and c(owner) starts a connection through connectBilling.
 * Purchases reach handlePurchase, which checks the signature, sets isPremium and isPending,
 * acknowledges purchases that are not yet acknowledged, and notifies every registered listener.
 * b(owner) closes the client for good and drops it.
 */
package com.fennelio.android.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.widget.c1_2;
import androidx.appcompat.widget.j_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.r_2;

import callbacks.AcknowledgeCallback;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.play_billing.p_2;

import d2.b_2;
import d2.g_2;
import d2.o_2;
import d2.s_2;
import d2.t_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import premium.BillingSetupListener;
import premium.PremiumHelperTask;
import premium.PremiumStateListener;
import premium.PurchasesUpdatedHandler;

import security.HashUtil;
import security.PurchaseVerifier;

import y1.e_2;

import z7.n_2;

public abstract class BasePremiumHelper implements d_2 {
    /**
     * Holds the nonce, flag and hash under the three key fields below; the constructor reads the
     * same keys as string literals, so renaming a key means changing both places.
     */
    public final SharedPreferences preferences;
    public final String keyNonce;
    public final String keyPremium;
    public final String keyHash;

    /**
     * Set to null by b(owner), after which connectBilling and the acknowledge step in
     * handlePurchase silently do nothing.
     */
    public b_2 billingClient;
    public final String productId;
    public final String publicKey;
    /**
     * Raw list that handlePurchase casts to PremiumStateListener, so anything else added here
     * causes a ClassCastException when listeners are notified.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * Both flags change only in handlePurchase after startup; the constructor seeds isPremium from
     * storage and leaves isPending false.
     */
    public boolean isPremium;
    public boolean isPending;
    /**
     * Only ever set to false in this class, in b(owner).
     */
    public boolean isInitialized;

    public BasePremiumHelper(Context applicationContext) {
        this.productId = "solitaire_premium_001";
        this.publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApaUuzT3843Q4Hxh8Hp8f8SjajZYQiY18xufXwwyvWuUi6DwALMqNYRPQMBOOqFtnNebscBRdDx2m1azZW+xprEmjo7YqsEhIjsZThfkzvuZx0W70lJNaGlFt9p9TX/WvmC6p+zEAy/2RCp3qW5mq3jdxO5Z7FUBhrND8Mw6oGgEoZCYaS2ktatR1T6oF8FwKcCOmrBWCS4D5AX7MhmPCHKTeAmumTPjWdlkKMas+hB6nnalzzj5c95rFGcP4XhzkafwEOiFUJ/VF6WuTRZkmyc0NvC5xTz0M5dIhWlmS1dztEk9G9mhVdYJnuAuBWQuhZCNYdcKau/UwXTju7BK6BwIDAQAB";
        this.keyNonce = "GRIz";
        this.keyPremium = "sumk";
        this.keyHash = "msbN";

        String prefsName = z0.a0_2.a(applicationContext);
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(prefsName, 0);
        this.preferences = sharedPreferences;
        PurchasesUpdatedHandler purchasesListener = new PurchasesUpdatedHandler(this);
        this.billingClient = new b_2(applicationContext, purchasesListener);
        // A missing flag reads as false, so valid stays false and nothing is cleared.
        boolean premium = sharedPreferences.getBoolean("sumk", false);
        boolean valid = false;
        if (premium) {
            Object[] logArgs = new Object[0];
            d5.b_2.a(logArgs);
            String nonce = sharedPreferences.getString("GRIz", null);
            String hash = sharedPreferences.getString("msbN", null);
            // storePremium always writes a 16-character nonce, which both substring calls need.
            // For the nonce "abcdefghijklmnop" with the flag true, the hashed text is
            // "abcdefghtrueijklmnop".
            if (nonce != null && hash != null) {
                // The stored flag is trusted only if its hash over the nonce still matches.
                String data = nonce.substring(0, 8) + premium + nonce.subSequence(8, 16);
                valid = hash.equals(HashUtil.hash(data));
                if (valid) {
                    d5.b_2.a();
                } else {
                    d5.b_2.a();
                    // A mismatched hash removes all three entries, so the next start reads no flag
                    // at all.
                    this.clearStoredPremium();
                }
            } else {
                d5.b_2.a();
                // If the nonce or hash is missing, the leftover flag is discarded as well.
                this.clearStoredPremium();
            }
        }

        // Only a flag whose hash checked out makes the helper start as premium.
        this.isPremium = valid;
    }

    @Override
    public final void b(r_2 owner) {
        // Teardown runs only when client.a() is true, but billingClient is set to null in every
        // case.
        this.isInitialized = false;
        b_2 client = this.billingClient;
        if (client != null && client.a()) {
            // Ends the billing connection and releases its service binding.
            client.f.k(n_2.K(12));
            try {
                client.d.p();
                if (client.h != null) {
                    d2.n_2 connection = client.h;
                    synchronized (connection.q) {
                        connection.s = null;
                        // Marks the connection object under its own lock before the service is
                        // unbound, so later callbacks on it can see it has ended.
                        connection.r = true;
                    }
                }
                if (client.h != null && client.g != null) {
                    p_2.d("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.h);
                    client.h = null;
                }
                client.g = null;
                ExecutorService executor = client.t;
                if (executor != null) {
                    executor.shutdownNow();
                    client.t = null;
                }
            } catch (Exception e) {
                p_2.f("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // In finally, so the state becomes 3 even if teardown throws; connectBilling
                // refuses a client in that state as closed.
                client.a = 3;
            }
        }

        // From here on a call to c(owner) does nothing, so reconnecting needs a new helper.
        this.billingClient = null;
    }

    @Override
    public final void a(r_2 owner) {
    }

    @Override
    public final void c(r_2 owner) {
        // Runs on every call; if the connection is already valid or still connecting,
        // connectBilling reports that to the listener instead of binding again.
        this.connectBilling(new PremiumHelperTask(this, 0));
    }

    @Override
    public final void f(r_2 owner) {
    }

    @Override
    public final void g(r_2 owner) {
    }

    @Override
    public final void h(r_2 owner) {
    }

    /**
     * Called with each purchase the billing client reports.
     */
    public final void handlePurchase(Purchase purchase) {
        String originalJson = purchase.a;
        String signature = purchase.b;
        boolean signatureValid = false;

        try {
            // Checks the purchase JSON against its signature with the embedded public key.
            signatureValid = PurchaseVerifier.verifyPurchase(this.publicKey, originalJson, signature);
        } catch (IOException e) {
            // A signature that cannot be checked counts as invalid.
        }

        // A rejected purchase clears both flags, and listeners are not told, because the notify
        // loop sits in the else branch.
        if (!signatureValid) {
            this.isPremium = false;
            this.isPending = false;
        } else {
            ArrayList skus = new ArrayList();
            JSONObject purchaseObject = purchase.c;
            // Newer purchase JSON lists several ids under "productIds"; otherwise a single
            // "productId" is used. If neither is present the list stays empty and the state is
            // left as it was.
            if (purchaseObject.has("productIds")) {
                JSONArray skuArray = purchaseObject.optJSONArray("productIds");
                if (skuArray != null) {
                    for (int i = 0; i < skuArray.length(); i++) {
                        skus.add(skuArray.optString(i));
                    }
                }
            } else if (purchaseObject.has("productId")) {
                skus.add(purchaseObject.optString("productId"));
            }

            if (skus.contains(this.productId)) {
                // A raw purchase state of 4 marks a pending purchase.
                int purchaseState = purchaseObject.optInt("purchaseState", 1);
                byte state;
                // Every other value, and a missing field, which defaults to 1, counts as
                // purchased; so 4 gives pending and 0 gives purchased.
                if (purchaseState != 4) {
                    state = 1;
                } else {
                    state = 2;
                }

                if (state == 1) {
                    Object[] logArgs = new Object[0];
                    d5.b_2.a(logArgs);
                    this.isPremium = true;
                    this.isPending = false;
                    // A missing field defaults to true, so only an explicit false starts an
                    // acknowledge.
                    boolean acknowledged = purchaseObject.optBoolean("acknowledged", true);
                    if (!acknowledged) {
                        String purchaseToken = purchaseObject.optString("token", purchaseObject.optString("purchaseToken"));
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        d2.a_2 acknowledgeParams = new d2.a_2(0);
                        acknowledgeParams.q = purchaseToken;
                        b_2 client = this.billingClient;
                        if (client != null) {
                            AcknowledgeCallback acknowledgeCallback = new AcknowledgeCallback(1);
                            // Checks run in order: connection usable, token not empty, then
                            // client.l. The first failing check logs, passes its result to
                            // AcknowledgeCallback.onAcknowledgeResult, and skips the request.
                            if (!client.a()) {
                                e_2 billingLogger = client.f;
                                g_2 result = o_2.j;
                                billingLogger.j(n_2.I(2, 3, result));
                                AcknowledgeCallback.onAcknowledgeResult(result);
                            } else if (TextUtils.isEmpty(acknowledgeParams.q)) {
                                p_2.e("BillingClient", "Please provide a valid purchase token.");
                                e_2 billingLogger = client.f;
                                g_2 result = o_2.g;
                                billingLogger.j(n_2.I(26, 3, result));
                                AcknowledgeCallback.onAcknowledgeResult(result);
                            } else if (!client.l) {
                                e_2 billingLogger = client.f;
                                g_2 result = o_2.b;
                                billingLogger.j(n_2.I(27, 3, result));
                                AcknowledgeCallback.onAcknowledgeResult(result);
                            } else if (client.f(new t_2(client, acknowledgeParams, acknowledgeCallback, 1), 30000L,
                                    new j_2(client, acknowledgeCallback, 13), client.b()) == null) {
                                g_2 result = client.d();
                                client.f.j(n_2.I(25, 3, result));
                                AcknowledgeCallback.onAcknowledgeResult(result);
                            }
                        }
                    }
                } else if (state == 2) {
                    Object[] logArgs = new Object[0];
                    d5.b_2.a(logArgs);
                    this.isPremium = false;
                    this.isPending = true;
                }
            }

            // Reached for every purchase that passes the signature check, even one for another
            // product, so listeners may get unchanged values.
            for (Object element : listeners) {
                PremiumStateListener listener = (PremiumStateListener) element;
                listener.onPremiumStateChanged(this.isPremium, this.isPending);
            }
        }
    }

    /**
     * apply() writes in the background, so an immediate read on another preferences instance may
     * still see the old entries.
     */
    public final void clearStoredPremium() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(this.keyNonce);
        editor.remove(this.keyPremium);
        editor.remove(this.keyHash);
        editor.apply();
    }

    /**
     * When billingClient is null nothing happens and connectedCallback never runs. Every other
     * path hands a result to the BillingSetupListener, which wraps the callback, either right away
     * or once the service binding reports back.
     */
    public final void connectBilling(Runnable connectedCallback) {
        b_2 client = this.billingClient;
        if (client != null) {
            BillingSetupListener billingClientStateListener = new BillingSetupListener(this, connectedCallback);
            if (client.a()) {
                p_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                client.f.k(n_2.K(6));
                billingClientStateListener.a(o_2.i);
            } else {
                int clientState = client.a;
                int errorCode = 1;
                // State 1 is the connecting state set below, so a second call made during setup
                // gets an error result instead of binding twice.
                if (clientState == 1) {
                    p_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                    e_2 billingLogger = client.f;
                    g_2 result = o_2.d;
                    billingLogger.j(n_2.I(37, 6, result));
                    billingClientStateListener.a(result);
                } else if (client.a == 3) {
                    p_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    e_2 billingLogger = client.f;
                    g_2 result = o_2.j;
                    billingLogger.j(n_2.I(38, 6, result));
                    billingClientStateListener.a(result);
                } else {
                    // Moves to the connecting state before registration and binding; every failure
                    // below resets it to 0, so a later call can retry.
                    client.a = 1;
                    m3_2 broadcastManager = client.d;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                    s_2 purchasesReceiver = (s_2) broadcastManager.s;
                    Context context = (Context) broadcastManager.r;
                    // The c flag makes receiver registration happen once per receiver, even when a
                    // connection is retried. On API 33 and higher it goes through c1_2.p instead
                    // of registerReceiver.
                    if (!purchasesReceiver.c) {
                        m3_2 receiverManager = purchasesReceiver.d;
                        if (Build.VERSION.SDK_INT >= 33) {
                            c1_2.p(context, (s_2) receiverManager.s, intentFilter);
                        } else {
                            context.registerReceiver((s_2) receiverManager.s, intentFilter);
                        }
                        purchasesReceiver.c = true;
                    }

                    p_2.d("BillingClient", "Starting in-app billing setup.");
                    // This connection object carries the setup listener, so a successful bind gets
                    // its result from it later.
                    client.h = new d2.n_2(client, billingClientStateListener);
                    Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    bindIntent.setPackage("com.android.vending");
                    List<ResolveInfo> resolveInfos = client.e.getPackageManager().queryIntentServices(bindIntent, 0);
                    // Only the first resolved service is tried. If none is found, error code 41 is
                    // used.
                    if (resolveInfos != null && !resolveInfos.isEmpty()) {
                        ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = serviceInfo.name;
                            // The service must come from the Play Store package and have a class
                            // name; otherwise error code 40 is used.
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName componentName = new ComponentName(packageName, className);
                                Intent serviceIntent = new Intent(bindIntent);
                                serviceIntent.setComponent(componentName);
                                serviceIntent.putExtra("playBillingLibraryVersion", client.b);
                                // Returns as soon as the bind is accepted; a refused bind uses
                                // error code 39. A resolve entry without service info keeps the
                                // default code of 1.
                                if (client.e.bindService(serviceIntent, client.h, 1)) {
                                    p_2.d("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                p_2.e("BillingClient", "Connection to Billing service is blocked.");
                                errorCode = 39;
                            } else {
                                p_2.e("BillingClient", "The device doesn't have valid Play Store.");
                                errorCode = 40;
                            }
                        }
                    } else {
                        errorCode = 41;
                    }

                    // All failed binds end here: the state goes back to 0 and the listener gets
                    // the unavailable result tagged with the chosen code.
                    client.a = 0;
                    p_2.d("BillingClient", "Billing service unavailable on device.");
                    e_2 billingLogger = client.f;
                    g_2 result = o_2.c;
                    billingLogger.j(n_2.I(errorCode, 6, result));
                    billingClientStateListener.a(result);
                }
            }
        }
    }

    /**
     * Passing false erases the stored triple rather than storing a false flag.
     */
    public final void storePremium(boolean premium) {
        if (premium) {
            // A random nonce and a hash over nonce and flag let the constructor detect edited preferences.
            StringBuilder nonceBuilder = new StringBuilder();
            String nonce;
            // Appends characters until the nonce reaches 16; each index from t7.d_2.q.b() must
            // fall within the 52-letter alphabet.
            for (nonce = nonceBuilder.toString(); nonce.length() < 16; nonce = nonceBuilder.toString()) {
                nonceBuilder.append("AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz".charAt(t7.d_2.q.b()));
            }

            // Builds the same text the constructor hashes, with the flag between the two nonce
            // halves.
            String encryptionKey = nonce.substring(0, 8) + premium + nonce.subSequence(8, 16);
            String encryptionHash = HashUtil.hash(encryptionKey);
            Object[] logArgs = new Object[0];
            d5.b_2.a(logArgs);
            d5.b_2.a();
            "DECRYPT: ".concat(encryptionKey);
            d5.b_2.a();
            d5.b_2.a();

            // All three values go into one editor, so they are applied together.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(this.keyNonce, nonce);
            editor.putBoolean(this.keyPremium, premium);
            editor.putString(this.keyHash, encryptionHash);
            editor.apply();
        } else {
            this.clearStoredPremium();
        }
    }
}
