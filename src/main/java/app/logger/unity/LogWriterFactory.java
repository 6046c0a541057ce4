/*
 * Maps a writer type name to a LoggerSettings object. "CONSOLE" gives ConsoleSettings; empty text,
 * "DEFAULT" or any other text gives DefaultSettings.
 */
package app.logger.unity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import logger.settings.ConsoleSettings;
import logger.settings.DefaultSettings;
import logger.settings.LoggerSettings;

public class LogWriterFactory {
    public static final String CONSOLE_TYPE = "CONSOLE";
    public static final String DEFAULT_TYPE = "DEFAULT";

    public static LoggerSettings createWriter(@NonNull String logWriterType) {
        // TextUtils.isEmpty is also true for null, which keeps a null argument out of the switch,
        // where it would throw.
        if(TextUtils.isEmpty(logWriterType)) {
            return new DefaultSettings();
        } else {
            switch (logWriterType) {
                case CONSOLE_TYPE:
                    return new ConsoleSettings();
                case DEFAULT_TYPE:
                default:
                    return new DefaultSettings();
            }
        }
    }
}
