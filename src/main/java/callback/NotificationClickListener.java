package callback;

import androidx.annotation.NonNull;

import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Told when a notification itself is clicked.
 */
public interface NotificationClickListener extends PushListener {

    /**
     * This is called for a click on the notification body, separately from its action buttons.
     */
    void onNotificationClick(@NonNull CynoVioPushMessage message);
}
