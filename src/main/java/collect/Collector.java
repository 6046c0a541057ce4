package collect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads one value about the device, the app or the SDK; null when there is none.
 */
public interface Collector {
    /**
     * This may throw any exception, and null means the device gives no value.
     */
    @Nullable
    Object collect(@NonNull Context context) throws Exception;
}
