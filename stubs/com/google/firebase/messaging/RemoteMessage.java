// Stand-in for Firebase Messaging (RemoteMessage), not the real library: a received FCM message,
// its sender and its data payload, with only the members the push SDK calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The sender id the message came from. */
    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
