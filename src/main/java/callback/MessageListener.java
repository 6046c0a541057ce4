package callback;

import androidx.annotation.NonNull;

import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Told of each received push message, with whether the app was in the foreground.
 */
public interface MessageListener extends PushListener {

    /**
     * isForeground tells whether the app was in the foreground when the message arrived.
     */
    void onMessage(@NonNull CynoVioPushMessage message, boolean isForeground);
}
