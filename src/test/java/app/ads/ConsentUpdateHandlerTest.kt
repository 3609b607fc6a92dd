/*
 * Checks ConsentUpdateHandler against the ConsentManager of a launched MainActivity. Each answer
 * sets needsConsent from the request location, the status is stored only for EEA-or-unknown
 * locations, and the callback runs on every answer and on a failure.
 */
package app.ads

import com.fennelio.android.solitaire.MainActivity
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentUpdateHandlerTest {

    @Test
    fun onlyEeaAnswersStoreTheStatusAndTheCallbackAlwaysRuns() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = activity.adsHelper.consentManager
        var calls = 0
        val handler = ConsentUpdateHandler(manager) { calls++ }
        ConsentInformation.getInstance(activity).setRequestLocationInEeaOrUnknown(true)
        handler.onConsentInfoUpdated(ConsentStatus.PERSONALIZED)
        assertTrue(manager.needsConsent)
        assertEquals(ConsentStatus.PERSONALIZED, manager.consentStatus)
        // Outside the EEA the NON_PERSONALIZED answer is not written, so the earlier PERSONALIZED
        // survives.
        ConsentInformation.getInstance(activity).setRequestLocationInEeaOrUnknown(false)
        handler.onConsentInfoUpdated(ConsentStatus.NON_PERSONALIZED)
        handler.onFailedToUpdateConsentInfo("offline")
        assertFalse(manager.needsConsent)
        assertEquals(ConsentStatus.PERSONALIZED, manager.consentStatus)
        // Three calls: two answers and one failure.
        assertEquals(3, calls)
    }
}
