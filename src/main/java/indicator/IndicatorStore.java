package indicator;

import android.content.Context;

import androidx.annotation.NonNull;

import core.LogLevel;
import eventlog.EventLogger;

/** Reports that an SDK module is in use, as one internal log naming it. */
public class IndicatorStore {
    public static void report(@NonNull Context context, @NonNull String module) {
        EventLogger.getInstance(context).log("INDICATOR", LogLevel.INFO, module, null);
    }
}
