package metadata;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.Map;

/**
 * Adds fields to a log before it is filtered and sent. The receiver puts every returned entry into
 * the log.
 */
public interface LogEnricher {

    /**
     * Returns the fields to add to the log.
     *
     * @param item a copy of the log
     */
    Map<String, Object> buildMetadata(@NonNull LogData item);
}
