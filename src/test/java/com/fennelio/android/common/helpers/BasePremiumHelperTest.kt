/*
 * Robolectric tests that a stored premium flag failing its check never leaves the app premium and
 * is removed from default preferences. Each test starts from an empty, available stub store,
 * starts MainActivity, idles the main looper and reads its premiumHelper. The first test keeps
 * billing unavailable, so only the stored flag counts. The second also offers a purchase expected
 * to fail the signature check and writes the flag during creation, so the purchase reload is what
 * must remove it.
 */
package com.fennelio.android.common.helpers

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.fennelio.android.solitaire.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BasePremiumHelperTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * The stub store's test purchases and unavailable switch are static, so without this one
     * test's setup would carry into the next.
     */
    @Before
    fun reset() = BillingClient.resetTest()

    // PremiumHelper's stored premium flag (nonce, flag, hash) with a hash that does not match.
    private fun storeFlag() = prefs.edit().putString("GRIz", "AbCdEfGhIjKlMnOp").putBoolean("sumk", true).putString("msbN", "0123456789abcdef0123456789abcdef01234567").commit()

    /**
     * setup() drives the activity through create, start and resume; the idle then runs tasks
     * posted to the main looper, so isPremium is read after them.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().premiumHelper.also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun storedFlagWithWrongHashIsClearedAtStart() {
        storeFlag()
        BillingClient.setTestUnavailable(true) // no purchase reload: isPremium is what the stored flag gave
        assertFalse(start().isPremium)
        assertFalse(prefs.contains("sumk") || prefs.contains("GRIz") || prefs.contains("msbN"))
    }

    @Test
    fun purchaseWithBadSignatureLeavesAppNonPremiumAndClearsFlag() {
        BillingClient.addTestPurchase(Purchase("""{"productId":"solitaire_premium_001","purchaseToken":"t1"}""", "c2lnbmF0dXJl"))
        // The flag is stored once PremiumHelper has checked it, before MainActivity's create reloads purchases.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(Application.ActivityLifecycleCallbacks::class.java)) { _, m, _ -> if (m.name == "onActivityCreated") storeFlag(); null } as Application.ActivityLifecycleCallbacks)
        assertFalse(start().isPremium)
        assertFalse(prefs.contains("sumk"))
    }
}
