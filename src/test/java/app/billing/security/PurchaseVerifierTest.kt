/*
 * Checks PurchaseVerifier.verify with a fresh 2048-bit RSA key pair. A SHA1withRSA signature over
 * the exact JSON passes. Changed data, one changed signature byte, or a string that is no
 * signature all return false rather than throwing.
 */
package app.billing.security

import android.util.Base64
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature

@RunWith(RobolectricTestRunner::class)
class PurchaseVerifierTest {
    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.DEFAULT)

    @Test
    fun acceptsOnlyASignatureOfTheKeysPair() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val json = """{"productId":"solitaire_premium_001","purchaseToken":"t1"}"""
        val signature = Signature.getInstance("SHA1withRSA").run { initSign(keys.private); update(json.toByteArray()); sign() }
        val key = b64(keys.public.encoded)
        assertTrue(PurchaseVerifier.verify(key, json, b64(signature)))
        assertFalse(PurchaseVerifier.verify(key, json.replace("t1", "t2"), b64(signature)))
        // Adding one to a single byte is enough to fail; toByte wraps, so 127 would become -128.
        signature[10] = (signature[10] + 1).toByte()
        assertFalse(PurchaseVerifier.verify(key, json, b64(signature)))
        assertFalse(PurchaseVerifier.verify(key, json, "not a signature"))
    }
}
