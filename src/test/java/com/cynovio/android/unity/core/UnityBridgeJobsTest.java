package com.cynovio.android.unity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import app.dorvebex.UnityInitializer;

import cynovio.core.CynoVioSdk;
import cynovio.core.CynoVioTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The CynoVio Unity core and logger actions, sent to the entry as Unity sends them once it
 * has started the core (registerActions); replies and listener messages come back through
 * UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeJobsTest {
    private final CynoVioTestSupport support = new CynoVioTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        UnityInitializer.registerActions(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void coreActionsAnswerUnity() throws Exception {
        assertTrue(send("toast://core/initialize", "{}").getJSONObject("header").getBoolean("isSuccessful"));
        send("toast://core/setUserId", "{\"userId\":\"player-7\"}");
        JSONObject userId = send("toast://core/getUserId", null);
        send("toast://core/setDebugMode", "{\"debugMode\":true}");
        JSONObject debugMode = send("toast://core/isDebugMode", null);
        JSONObject policies = send("toast://core/setOptionalPolicies", "{\"properties\":[\"userID\"]}");

        // initialize through the bridge initializes the SDK itself.
        assertTrue(CynoVioSdk.isInitialized());
        assertEquals("player-7", userId.getJSONObject("payload").getString("userId"));
        // The reply echoes the URI lowercased.
        assertEquals("toast://core/getuserid", userId.getString("uri"));
        assertTrue(debugMode.getJSONObject("payload").getBoolean("debugMode"));
        assertTrue(policies.getJSONObject("header").getBoolean("isSuccessful"));
    }

    @Test
    public void loggerActionsSendLogsAndTheListenerAnswersUnity() throws Exception {
        send("toast://core/initialize", "{}");
        // The core goes first; the logger needs the SDK's context.
        send("toast://logger/initialize", "{\"projectKey\":\"unity-jobs\",\"serviceZone\":\"REAL\"}");
        // Each listener event reaches Unity as a message to the method named here.
        send("toast://logger/setLoggerListener",
                "{\"success\":\"OnLogSuccess\",\"filter\":\"OnLogFilter\",\"save\":\"OnLogSave\",\"error\":\"OnLogError\"}");
        send("toast://logger/setUserField", "{\"key\":\"guild\",\"value\":\"red\"}");
        // userFields become top-level fields of the log, and the level is sent uppercased.
        send("toast://logger/log", "{\"level\":\"warn\",\"message\":\"Low memory\",\"userFields\":{\"freeMb\":64}}");
        send("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"CRASH\",\"message\":\"NullReferenceException\","
                + "\"dmpData\":\"at Player.Update ()\"}");

        // Waits for both success callbacks; get(0) and get(1) then follow the send order.
        CynoVioTestSupport.await(() -> sentTo("OnLogSuccess") == 2);
        JsonObject log = support.server.logCollector.logs.get(0);
        JsonObject exception = support.server.logCollector.logs.get(1);
        assertEquals("unity-jobs", log.get("projectName").getAsString());
        assertEquals("WARN", log.get("logLevel").getAsString());
        assertEquals("red", log.get("guild").getAsString());
        assertEquals(64, log.get("freeMb").getAsInt());
        assertEquals("CRASH", exception.get("logType").getAsString());
        assertEquals("at Player.Update ()", exception.get("dmpData").getAsString());
        // transactionID is the header's transactionId of the exception message.
        assertEquals("exception-tx", exception.get("transactionID").getAsString());
    }

    @Test
    public void projectKeyActionsUseTheirOwnLogger() throws Exception {
        // The project key in the path selects a logger of its own, apart from the default one.
        send("toast://logger/key-jobs/initialize", "{\"projectKey\":\"key-jobs\",\"serviceZone\":\"REAL\",\"setting\":\"DEFAULT\"}");
        // Set on the key-jobs logger and carried by its log below.
        send("toast://logger/key-jobs/setUserField", "{\"key\":\"server\",\"value\":\"asia\"}");
        // "type" sets the log type.
        JSONObject reply = send("toast://logger/key-jobs/log", "{\"type\":\"PERFORMANCE\",\"level\":\"warn\",\"message\":\"Slow frame\"}");

        CynoVioTestSupport.await(() -> !support.server.logCollector.logs.isEmpty());
        JsonObject log = support.server.logCollector.logs.get(0);
        assertTrue(reply.getJSONObject("header").getBoolean("isSuccessful"));
        assertEquals("key-jobs", log.get("projectName").getAsString());
        assertEquals("PERFORMANCE", log.get("logType").getAsString());
        assertEquals("asia", log.get("server").getAsString());
    }

    /** Sends a message as Unity does (the transaction id names the action) and returns the reply that Unity got. */
    private static JSONObject send(String uri, String payload) throws Exception {
        String action = uri.substring(uri.lastIndexOf('/') + 1);
        // Only messages sent after this point are searched, so earlier replies to the same method
        // are skipped.
        int sent = UnityPlayer.sentMessages.size();
        // With a null payload the key is left out of the message.
        UnityMessageReceiver.onReceive("{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"" + action + "-tx\","
                + "\"callback\":{\"methodName\":\"On" + action + "\"}}" + (payload != null ? ",\"payload\":" + payload : "") + "}");
        // get throws when no reply reached that method, which fails the test.
        return new JSONObject(UnityPlayer.sentMessages.subList(sent, UnityPlayer.sentMessages.size()).stream()
                .filter(message -> message.methodName.equals("On" + action)).findFirst().get().message);
    }

    private static long sentTo(String methodName) {
        return UnityPlayer.sentMessages.stream().filter(message -> message.methodName.equals(methodName)).count();
    }
}
