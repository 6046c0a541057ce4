package errorreport

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError

import app.validation.ErrorListener

internal class ErrorListenerImpl(
    val internalReport: GamebaseInternalReport
) : ErrorListener() {

    override fun handle(exception: Exception) {
        // Each failed parameter validation is reported as a wrong usage. The location of the frame
        // above the thrower becomes the error's message.
        internalReport.reportWrongUsage(
            "InternalReportValidateDecorator",
            "Validation of parameter failed.",
            GamebaseError.newError(
                try {
                    // Frame 1 is the caller of the frame that created the exception. A shorter
                    // trace throws here and falls back to the fixed text.
                    exception.stackTrace[1].let {
                        "${it.className}.${it.methodName}(line : ${it.lineNumber})"
                    }
                } catch (e: Exception) {
                    "exception.stackTrace[1] is null"
                },
                3,
                exception
            )
        )
    }

}
