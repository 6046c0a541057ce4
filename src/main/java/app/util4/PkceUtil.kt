/*
 * Makes a PKCE verifier from 32 random bytes and derives its challenge by hashing the verifier's
 * ASCII bytes with SHA-256. Both values are encoded as URL-safe Base64 with no padding or line
 * breaks. The two methods share no state, so the challenge must be computed from the same verifier
 * string the caller keeps.
 */
package app.util4

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import ralbedor.log.Logger as Logger2

/**
 * Helps to generate PKCE code_challenge and code_verifier
 *
 */
class PkceUtil {

    companion object Util {
        /**
         * Generates code_verifier with random string
         *
         * @return code_verifier
         */
        fun generateCodeVerifier(): String {
            val rand = SecureRandom()
            // 32 bytes encode to 43 Base64 characters once padding is dropped, because 32 × 4 / 3
            // = 42.67 rounds up to 43.
            val randomValueString = ByteArray(32)
            rand.nextBytes(randomValueString)
            return Base64.encodeToString(randomValueString, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        }

        /**
         * Creates code_challenge based on code_verifier
         *
         * @param verifier code_verifier provided for code_challenge creation
         *
         * @return code_challenge
         */
        fun createCodeChallenge(verifier: String): String? {
            var codeChallenge: String?
            try {

                //Converting code_verifier to bytes
                val usAscii = Charset.forName("US-ASCII")
                // URL-safe Base64 output is pure ASCII, so this conversion loses nothing for
                // values from generateCodeVerifier.
                val bytes = verifier.toByteArray(usAscii)

                //Creating code_challenge from code_verifier using SHA-256 algorithm
                val messageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.update(bytes, 0, bytes.size)
                // A SHA-256 digest is always 32 bytes, so the challenge is also 43 characters.
                codeChallenge = messageDigest.digest().let {
                    Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                codeChallenge = null
                Logger2.error(PkceLogTag.TAG, "Exception from createCodeChallenge() : $e.message")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                codeChallenge = null
                Logger2.error(PkceLogTag.TAG, "Exception from createCodeChallenge() : $e.message")
            }

            // On either caught failure this is null rather than an exception, so callers must
            // handle a missing challenge.
            return codeChallenge
        }
    }
}
