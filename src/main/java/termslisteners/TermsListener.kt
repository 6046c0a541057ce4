package termslisteners

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * Hears that an agreement to the terms failed to reach the server and is sent again later.
 */
interface TermsListener {
    /**
     * updateTermsPayload holds the agreements to resend; gbException tells why sending failed.
     */
    fun onTermsUpdateRetry(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException)
}
