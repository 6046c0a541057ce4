package core;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Gives the user fields that a crash log carries, read when the crash is reported.
 */
public interface CrashDataAdapter {

    /**
     * Null means no fields; the crash log then carries only the report's own user fields.
     */
    @Nullable
    Map<String, Object> getUserFields();
}
