/*
 * Opens the premium screen from the toolbar menu against the test billing client and checks what
 * it shows when billing connects and when it does not. Billing state is reset before each test.
 * Availability has to be set before the activity is built, because the connection is made when the
 * activity is created.
 */
package app.calvenex.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.fennelio.android.solitaire.MainActivity
import com.fennelio.android.solitaire.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumScreenTest {
    private lateinit var activity: MainActivity

    @Before
    fun reset() = BillingClient.resetTest()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the premium screen's root view and keeps the activity in the field so that tests can
     * read premiumHelper afterwards.
     */
    private fun openPremium(available: Boolean = true): View {
        BillingClient.setTestUnavailable(!available)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(available, activity.premiumHelper.isBillingReady) // connected on create, before the screen asks
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(R.id.action_premium))
        idle()
        return activity.supportFragmentManager.findFragmentByTag("PremiumFragment")!!.requireView()
    }

    @Test
    fun showsPriceAndBuyAndStaysUnpaidAfterBuy() {
        val view = openPremium()
        val buy = view.findViewById<View>(R.id.buttonBuy)
        // The price comes from the test billing client and is shown as given.
        assertEquals("$2.99", view.findViewById<TextView>(R.id.textPrice).text.toString())
        assertTrue(view.findViewById<View>(R.id.textPrice).isShown && buy.isShown && buy.isEnabled)
        // Buying here leaves the user unpaid, the buy button stays shown and enabled, and the
        // purchased note stays hidden.
        buy.performClick()
        idle()
        assertFalse(activity.premiumHelper.isPremium)
        assertTrue(buy.isShown && buy.isEnabled)
        assertFalse(view.findViewById<View>(R.id.textPurchased).isShown)
    }

    @Test
    fun showsErrorWhenBillingUnavailable() {
        val view = openPremium(available = false)
        assertTrue(view.findViewById<View>(R.id.textError).isShown)
        assertFalse(view.findViewById<View>(R.id.buttonBuy).isShown || view.findViewById<View>(R.id.textPrice).isShown)
        // The progress bar is hidden as well, so the failed connection does not leave the screen
        // loading.
        assertFalse(view.findViewById<View>(R.id.progressBar).isShown)
    }
}
