package com.pridalio.android.gamebase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageSender;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private static final String MESSAGE = "{\"scheme\":\"%s\",\"handle\":7,\"jsonData\":\"payload\","
            + "\"gameObjectName\":\"GamebaseObject\",\"responseMethodName\":\"OnAsyncEvent\"}";

    // What UnityMessageReceiver passes to a delegate: replies go to Unity by the sender.
    private final GamebaseListener toUnity = (raw, reply) ->
            UnityMessageSender.getInstance().sendMessage("GamebaseObject", "OnAsyncEvent", reply);

    @Before
    public void clearSent() {
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void registeredDelegateGetsTheMessageAndItsReplyReachesUnity() throws Exception {
        String scheme = "gamebase://test";
        List<String> received = new ArrayList<>();
        DelegateManager.addAsyncDelegate(scheme, (json, listener) -> {
            received.add(json);
            listener.onSendMessage(json, new NativeMessage(scheme, 7, null, "done", null));
        });

        String json = String.format(MESSAGE, scheme);
        DelegateManager.getAsyncDelegate(scheme).onAsyncDelegate(json, toUnity);

        assertEquals(List.of(json), received);
        assertEquals(1, UnityPlayer.sentMessages.size());
        UnityPlayer.Message sent = UnityPlayer.sentMessages.get(0);
        assertEquals("GamebaseObject", sent.gameObjectName);
        assertEquals("OnAsyncEvent", sent.methodName);
        JSONObject reply = new JSONObject(sent.message);
        assertEquals(scheme, reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        assertEquals("done", reply.getString("jsonData"));
        assertNull(reply.optString("gamebaseError", null));
    }

    @Test
    public void unknownSchemeIsAnsweredNotSupportedAndSyncGivesEmpty() throws Exception {
        String json = String.format(MESSAGE, "gamebase://nobody");
        DelegateManager.getAsyncDelegate("gamebase://nobody").onAsyncDelegate(json, toUnity);

        assertEquals(1, UnityPlayer.sentMessages.size());
        JSONObject reply = new JSONObject(UnityPlayer.sentMessages.get(0).message);
        assertEquals("gamebase://nobody", reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        JSONObject error = new JSONObject(reply.getString("gamebaseError"));
        assertEquals(GamebaseError.NOT_SUPPORTED, error.getInt("code"));

        assertEquals("", DelegateManager.getSyncDelegate("gamebase://nobody").onSyncDelegate(json, toUnity));
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void manifestPackageResourcesLoad() {
        assertEquals("Gamebase", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
