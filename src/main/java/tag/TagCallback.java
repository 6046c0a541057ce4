package tag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

import push.PushResult;

/**
 * Tag API callback: the result and the user's tags as the request left them.
 */
public interface TagCallback {

    /**
     * PushTagTask passes null tagIds on every failure, an empty user id included.
     */
    void onResult(@NonNull PushResult result, @Nullable Set<String> tagIds);
}
