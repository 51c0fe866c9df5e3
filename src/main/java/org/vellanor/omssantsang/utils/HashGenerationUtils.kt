package org.vellanor.omssantsang.utils

import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class HashGenerationUtils {
    companion object {
        // PayU hashes: SHA-512 of data + salt; with a merchant secret, HmacSHA1 of data keyed by it
        fun generateHashFromSDK(hashData: String, salt: String?, merchantSecretKey: String?): String {
            val bytes = if (merchantSecretKey.isNullOrEmpty()) {
                // An empty merchant key counts as no key, so this SHA-512 branch runs for both
                // null and "".
                MessageDigest.getInstance("SHA-512").digest((hashData + salt).toByteArray())
            } else {
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(SecretKeySpec(merchantSecretKey.toByteArray(), "HmacSHA1"))
                mac.doFinal(hashData.toByteArray())
            }
            // Each byte becomes two lowercase hex digits, so SHA-512 gives 128 characters and
            // HmacSHA1 gives 40.
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
