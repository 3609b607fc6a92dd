/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as lowercase hex, or null
 * when SHA-1 is unavailable.
 */
package app.crypto

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Sha1Hex {
    
    companion object {

        private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        fun sha1Hex(s: String): String? =
            try {
                val messageDigest = MessageDigest.getInstance("SHA-1")
                val array = messageDigest.digest(s.toByteArray(charset = Charsets.UTF_8))
                val cs = CharArray(array.size shl 1)
                var j = 0
                for (i in array.indices) {
                    // Each byte yields two chars, high nibble first; masking before the shift
                    // discards sign extension, so byte -1 gives "ff".
                    cs[j++] = HEX_DIGITS[array[i].toInt() and 240 ushr 4]
                    cs[j++] = HEX_DIGITS[array[i].toInt() and 15]
                }
                String(cs)
            } catch (e: NoSuchAlgorithmException) {
                null
            }
    }
}
