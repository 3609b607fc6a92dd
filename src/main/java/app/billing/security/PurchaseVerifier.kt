/*
 * Verifies purchase data: the key string is base64-decoded into an X.509 RSA public key, the
 * JSON's UTF-8 bytes feed a SHA1withRSA verifier, and the decoded signature is checked against
 * them.
 */
package app.billing.security

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a purchase's JSON against its base64 SHA1withRSA signature and the base64 X.509 RSA public
 * key. Any missing or malformed input counts as not verified.
 */
object PurchaseVerifier {
    fun verify(publicKey: String?, json: String?, signature: String?): Boolean {
        // Null and empty inputs both return false before any key is built.
        if (publicKey.isNullOrEmpty() || json.isNullOrEmpty() || signature.isNullOrEmpty()) return false
        return try {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            with(Signature.getInstance("SHA1withRSA")) {
                initVerify(key)
                update(json.toByteArray(Charsets.UTF_8))
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
