package com.cynovio.android.unity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynovio.android.unity.core.actions.GetUserIdCoreAction;
import com.cynovio.android.unity.core.uri.CynoVioUnityUri;
import com.cynovio.android.unity.logger.CynoVioUnityLogger;
import com.unity3d.player.UnityPlayer;

import cynovio.core.CynoVioTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unity.logger.InstanceSetUserFieldAction;

/** The rules under the Unity bridge: how a message's URI finds its action, and the codes of the entry's answers. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeRulesTest {
    private final CynoVioTestSupport support = new CynoVioTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        // Registers the logger actions; the core itself is never initialized here.
        CynoVioUnityLogger.initialize();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** Literal segments match in any case, a variable matches any segment and keeps its case, and the host and segment count must agree. */
    @Test
    public void actionUrisMatchLiteralsInAnyCaseAndVariablesAsGiven() throws Exception {
        CynoVioUnityUri uri = CynoVioUnityUri.parse("toast://logger/{projectKey}/setUserField");
        // Literals are lowercased; the variable keeps its braces.
        assertEquals("toast://logger/{projectKey}/setuserfield", uri.toString());
        assertTrue(uri.isMatch("toast://logger/Key-1/setuserfield"));
        // Too few segments: no match.
        assertFalse(uri.isMatch("toast://logger/setuserfield"));
        // Same path under another host: no match.
        assertFalse(uri.isMatch("toast://core/Key-1/setuserfield"));

        CynoVioUnityRequest request = new CynoVioUnityRequest("{\"uri\":\"toast://logger/Key-1/SETUSERFIELD\"}");
        assertTrue(UnityActionRegistry.findAction(request) instanceof InstanceSetUserFieldAction);
        // The path variable keeps the case it was sent with.
        assertEquals("Key-1", request.getPathVariable("projectKey"));
        assertTrue(UnityActionRegistry.findAction(new CynoVioUnityRequest("{\"uri\":\"toast://core/GetUserId\"}"))
                instanceof GetUserIdCoreAction);
        // An extra segment matches no action, so findAction gives null.
        assertNull(UnityActionRegistry.findAction(new CynoVioUnityRequest("{\"uri\":\"toast://core/getUserId/extra\"}")));
    }

    /** An unknown URI, a missing parameter, a logger not yet made and a failing action each get their code; no callback, no reply. */
    @Test
    public void theEntryAnswersMistakesWithTheirCodes() throws Exception {
        // iap has no registered action.
        assertEquals(CommonPluginResultCode.NOT_SUPPORTED.getCode(), resultCode("toast://iap/initialize", "{}"));
        // The value parameter is missing.
        assertEquals(CommonPluginResultCode.INVALID_PARAMETER.getCode(), resultCode("toast://logger/setUserField", "{\"key\":\"guild\"}"));
        // No logger was made for the project key "none".
        assertEquals(101, resultCode("toast://logger/none/log", "{\"type\":\"NORMAL\",\"level\":\"INFO\",\"message\":\"early\"}"));
        // The SDK is not initialized, so the logger has no context.
        assertEquals(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode(),
                resultCode("toast://logger/initialize", "{\"projectKey\":\"no-context\"}"));

        // No callback in the header: no reply is sent.
        UnityMessageReceiver.onReceive("{\"uri\":\"toast://core/getUserId\",\"header\":{\"transactionId\":\"1\"}}");
        // Not JSON: nothing is sent.
        UnityMessageReceiver.onReceive("not json");
        // Only the four resultCode calls got replies.
        assertEquals(4, UnityPlayer.sentMessages.size());
    }

    private static int resultCode(String uri, String payload) throws Exception {
        UnityMessageReceiver.onReceive("{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"1\",\"callback\":{\"methodName\":\"OnReply\"}},"
                + "\"payload\":" + payload + "}");
        // Reads the latest message, which is the reply to this request.
        JSONObject header = new JSONObject(UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1).message).getJSONObject("header");
        assertFalse(header.getBoolean("isSuccessful"));
        return header.getInt("resultCode");
    }
}
