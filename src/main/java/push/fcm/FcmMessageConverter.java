/*
 * Wraps a Firebase RemoteMessage and turns it into a CynoVioPushMessage tagged "FCM". Title and
 * body come from the data map, and the whole map is passed along.
 */
package push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.Map;

public class FcmMessageConverter {

    public static final String SOURCE_TAG = "nnclf";

    public RemoteMessage remoteMessage;

    public FcmMessageConverter(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    public CynoVioPushMessage toPushMessage(Context context) {
        // Both strings come from the data payload keys "title" and "body". A missing key yields
        // null for that field.
        final Map<String, String> data = remoteMessage.getData();
        final String title = data.get("title");
        final String message = data.get("body");

        return new CynoVioPushMessage(context,
                "FCM",
                title,
                message,
                data);
    }
}
