/*
 * Bridges the game-side logger calls to CloudLogger. initialize builds a LoggerConfig from a
 * LoggerConfiguration, and initializeFromManifest builds one from values read through
 * LoggerConfigReader; both hand it to CloudLogger.initialize. The listener, crash, user-field, log
 * and report calls each check CloudLogger.isInitialized first, and if it is false they only log a
 * warning and return, so one of the initialize methods has to run before them.
 * LoggerListenerAdapter turns CloudLogger's TransferListener callbacks into LoggerListener calls,
 * wrapping each LogEvent in a LogEntry and each failure in a GamebaseError.
 */
package gamebase.cynovio

import android.content.Context

import cynovio.core.ServiceZone

import com.cynovio.android.logger.api.LoggingException
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.error.isNotSuccess
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LogEntry
import com.pridalio.android.gamebase.toastlogger.data.LogFilter
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener

import core.CloudLogger
import core.LogEvent
import core.LogLevel
import core.LoggerConfig
import core.TransferListener

import app.launching2.AbstractLaunchingInfoListener
import app.logger.filter.LogFilter2 as CloudLogFilter

import java.util.Locale

object CynoVioToastLogger : AbstractLaunchingInfoListener() {

    private const val TAG = "GamebaseToastLogger"
    private const val DOMAIN = "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger"

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Launching info is not used by the logger.
    }

    fun initialize(context: Context, loggerConfiguration: LoggerConfiguration) {
        Logger.d(TAG, String.format("initialize(%s)", loggerConfiguration.toString()))
        // zoneType is uppercased with Locale.ROOT so that, for example, "alpha" becomes "ALPHA"
        // whatever the device locale is, and a name that matches no zone falls back to
        // ServiceZone.REAL.
        val serviceZone = ServiceZone.fromStringOrDefault(
            loggerConfiguration.zoneType.uppercase(Locale.ROOT), ServiceZone.REAL
        )
        val loggerConfig = LoggerConfig.builder()
            .setAppKey(loggerConfiguration.appKey)
            .setEnableCrashReporter(loggerConfiguration.enableCrashReporter)
            .setServiceZone(serviceZone)
            .build()
        // Unlike initializeFromManifest, this call catches nothing, so any exception thrown by
        // CloudLogger.initialize reaches the caller.
        CloudLogger.initialize(loggerConfig)
    }

    fun setLoggerListener(listener: LoggerListener) {
        if (!CloudLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        Logger.d(TAG, "setLoggerListener()")
        // The listener is wrapped so that CloudLogger's transfer callbacks arrive as
        // LoggerListener calls.
        CloudLogger.setLoggerListener(LoggerListenerAdapter(listener))
    }

    fun setCrashListener(adapter: CrashListener) {
        if (!CloudLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        Logger.d(TAG, "setCrashListener()")
        // adapter.userFields is read each time the lambda is invoked, not once at registration, so
        // later changes to the adapter's fields are seen.
        CloudLogger.setCrashDataAdapter { adapter.userFields }
    }

    fun setUserField(field: String, value: Any) {
        if (!CloudLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        Logger.d(TAG, String.format("setUserField(%s, %s)", field, value.toString()))
        CloudLogger.setUserField(field, value)
    }

    fun log(cynoVioLogLevel: LogLevel, message: String, userFields: MutableMap<String, String>) {
        if (!CloudLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        // One LogEvent is built per call, and the given level, message and user fields are passed
        // through unchanged.
        val logEvent = LogEvent.newBuilder()
            .setLogLevel(cynoVioLogLevel)
            .setMessage(message)
            .setUserFields(userFields)
            .build()
        CloudLogger.log(logEvent)
    }

    fun report(message: String, throwable: Throwable, userFields: MutableMap<String, String>) {
        if (!CloudLogger.isInitialized()) {
            Logger.w(TAG, "NHN Cloud logger is not initialized.")
            return
        }
        CloudLogger.report(message, throwable, userFields)
    }

    /**
     * The callback is invoked once on every path shown: with an error when the app key cannot be
     * resolved or initialization throws one of the caught exceptions, otherwise with null.
     */
    fun initializeFromManifest(context: Context, callback: (GamebaseException?) -> Unit) {
        val (appKey, keyError) = LoggerConfigReader.resolveAppKey(context)
        // A key error is passed straight to the callback, and a null key with no error is passed
        // on as an invalid-argument error (code 3), so the callback does not get null without the
        // logger having been initialized.
        if (isNotSuccess(keyError) || appKey == null) {
            callback(
                if (isNotSuccess(keyError)) keyError
                else GamebaseError.newError(DOMAIN, 3, IllegalArgumentException("App key is missing."))
            )
            return
        }
        // The crash flag and service zone are read only after the key is resolved, and each falls
        // back to its own default rather than failing.
        val enableCrashReporter = LoggerConfigReader.isCrashReporterEnabled(context)
        val serviceZone = LoggerConfigReader.resolveServiceZone(context)
        val loggerConfig = LoggerConfig.builder()
            .setAppKey(appKey)
            .setEnableCrashReporter(enableCrashReporter)
            .setServiceZone(serviceZone)
            .build()
        // IllegalArgumentException maps to INVALID_PARAMETER and IllegalStateException to
        // LOGGER_EXTERNAL_LIBRARY_ERROR; any other exception escapes without the callback being
        // invoked.
        try {
            CloudLogger.initialize(loggerConfig)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            Logger.w(TAG, e.message)
            val error = GamebaseError.newError(DOMAIN, GamebaseError.INVALID_PARAMETER, e)
            callback(error)
            return
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Logger.w(TAG, e.message)
            val error = GamebaseError.newError(DOMAIN, GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, e)
            callback(error)
            return
        }
        callback(null)
    }

    /**
     * Maps onStart to onSuccess, onError to onError, onCancel to onSave and onResult to onFilter,
     * wrapping each LogEvent as a new LogEntry.
     */
    private class LoggerListenerAdapter(private val loggerListener: LoggerListener) : TransferListener {
        override fun onStart(cynoVioLogEntry: LogEvent) {
            loggerListener.onSuccess(LogEntry(cynoVioLogEntry))
        }

        override fun onError(cynoVioLogEntry: LogEvent, exception: Exception) {
            // Logging failures are wrapped with their extras before being passed on
            val exception2: Exception = if (exception is LoggingException) {
                val loggingException = exception
                var extras = loggingException.getResult().getExtras()
                if (extras == null) {
                    extras = HashMap<String, String>()
                }
                // With message "timeout" and extras {k=v} the text becomes "timeout
                // (extras:{k=v})"; null or empty extras leave the message alone, and a null
                // message becomes "null".
                val message = if (extras.isEmpty()) {
                    loggingException.message.toString()
                } else {
                    "${loggingException.message} (extras:$extras)"
                }
                GamebaseException(
                    LoggingException::class.java.canonicalName,
                    loggingException.getErrorCode(),
                    message,
                    loggingException.cause
                )
            } else {
                exception
            }
            // Both the rewrapped and the untouched exception are wrapped again in a GamebaseError
            // under LOGGER_EXTERNAL_LIBRARY_ERROR.
            loggerListener.onError(
                LogEntry(cynoVioLogEntry),
                GamebaseError.newError(DOMAIN, GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, exception2)
            )
        }

        override fun onCancel(cynoVioLogEntry: LogEvent) {
            loggerListener.onSave(LogEntry(cynoVioLogEntry))
        }

        override fun onResult(cynoVioLogEntry: LogEvent, cynoVioLogFilter: CloudLogFilter) {
            // Only the filter's name is passed on to the Gamebase LogFilter.
            loggerListener.onFilter(LogEntry(cynoVioLogEntry), LogFilter(cynoVioLogFilter.name))
        }
    }
}
