package pushlistener;

import com.pridalio.android.gamebase.serverpush.ServerPushData;

/**
 * Told by ServerPushEventManager of every server push as it arrives.
 */
public interface ServerPushListener {
    /**
     * data is the push as received, and each push gets its own call.
     */
    void onServerPush(ServerPushData data);
}
