package com.pridalio.android.gamebase.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityMessageReceiverTest {
    /**
     * The handle, game object and method name are what the reply must echo back to Unity.
     */
    private static final String MESSAGE = "{\"scheme\":\"%s\",\"handle\":7,\"jsonData\":\"payload\","
            + "\"gameObjectName\":\"GamebaseObject\",\"responseMethodName\":\"OnAsyncEvent\"}";

    @Before
    public void clearSent() {
        // sentMessages is static and outlives a test; clearing it makes index 0 this test's reply.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void asyncMessageReachesItsDelegateAndTheReplyReachesUnity() throws Exception {
        // The delegate answers inside the call, so the reply is already sent when getAsync returns
        // and the test reads it without waiting.
        DelegateManager.addAsyncDelegate("gamebase://echo", (json, listener) ->
                listener.onSendMessage(json, new NativeMessage("gamebase://echo", 7, null, "done", null)));

        UnityMessageReceiver.getAsync(String.format(MESSAGE, "gamebase://echo"));

        assertEquals(1, UnityPlayer.sentMessages.size());
        UnityPlayer.Message sent = UnityPlayer.sentMessages.get(0);
        assertEquals("GamebaseObject", sent.gameObjectName);
        assertEquals("OnAsyncEvent", sent.methodName);
        JSONObject reply = new JSONObject(sent.message);
        assertEquals(7, reply.getInt("handle"));
        assertEquals("done", reply.getString("jsonData"));
        // A success reply carries a null gamebaseError.
        assertTrue(reply.isNull("gamebaseError"));
    }

    @Test
    public void unknownSchemeEmptyMessageAndUnknownPluginClass() throws Exception {
        UnityMessageReceiver.getAsync(String.format(MESSAGE, "gamebase://nobody"));
        JSONObject reply = new JSONObject(UnityPlayer.sentMessages.get(0).message);
        assertEquals("gamebase://nobody", reply.getString("scheme"));
        // An unknown scheme still gets a reply echoing the scheme, its error nested as a JSON
        // string with NOT_SUPPORTED.
        assertEquals(GamebaseError.NOT_SUPPORTED, new JSONObject(reply.getString("gamebaseError")).getInt("code"));

        assertEquals("", UnityMessageReceiver.getSync(String.format(MESSAGE, "gamebase://nobody")));
        UnityMessageReceiver.getAsync("");
        assertEquals("", UnityMessageReceiver.getSync(""));
        UnityMessageReceiver.initialize("no.such.Plugin");
        // Only the reply from the unknown scheme was sent: an empty async message and an unknown
        // plugin class send nothing.
        assertEquals(1, UnityPlayer.sentMessages.size());
    }
}
