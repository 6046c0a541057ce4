package errorreport

import app.validation.ErrorListener
import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError

/**
 * The validation error listener once the internal report is up: each error that Validate finds is
 * reported as a wrong usage, then thrown as the default listener does.
 */
internal class ErrorListenerImpl(private val report: GamebaseInternalReport) : ErrorListener() {
    override fun handle(error: Exception) {
        report.reportWrongUsage("Validate", error.message, GamebaseError.newError(DOMAIN, GamebaseError.INVALID_PARAMETER, error))
        throw error
    }

    private companion object {
        const val DOMAIN = "com.pridalio.android.gamebase.error.Validate"
    }
}
