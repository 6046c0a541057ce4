package app.launching3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.websocket2.WebSocketResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchingClientResponseTest {
    /**
     * A success header without braces, spliced into each reply object.
     */
    private static final String HEADER_OK =
            "\"header\":{\"transactionId\":\"t1\",\"isSuccessful\":true,\"resultCode\":0,\"resultMessage\":\"SUCCESS\"}";

    @Test
    public void launchingReplyIsParsedOrMappedToError() throws Exception {
        // Slot 0 takes the info, slot 1 the error; an array because a lambda cannot assign locals.
        final Object[] out = new Object[2];

        WebSocketResponse ok = new WebSocketResponse("{" + HEADER_OK
                + ",\"launching\":{\"status\":{\"code\":200,\"message\":\"IN_SERVICE\"},\"app\":{\"typeCode\":\"SANDBOX\"}}}");
        LaunchingClient.handleInfoResponse((info, error) -> { out[0] = info; out[1] = error; }, "appId", null, ok, null);
        assertNull(out[1]);
        LaunchingInfo info = (LaunchingInfo) out[0];
        assertEquals(200, info.getStatus().getCode());
        assertEquals("SANDBOX", info.getAppTypeCode());

        WebSocketResponse failed = new WebSocketResponse("{\"header\":{\"transactionId\":\"t2\",\"isSuccessful\":false,"
                + "\"resultCode\":-4040302,\"resultMessage\":\"unregistered app\",\"traceError\":{\"productId\":\"gamebase\"}}}");
        // Both slots are overwritten, so the asserts below see only this failed reply.
        LaunchingClient.handleInfoResponse((i, error) -> { out[0] = i; out[1] = error; }, "appId", null, failed, null);
        assertNull(out[0]);
        assertNotNull(out[1]);
        // The header's result code maps to LAUNCHING_UNREGISTERED_APP, and no info is given.
        assertEquals(GamebaseError.LAUNCHING_UNREGISTERED_APP, ((GamebaseException) out[1]).getCode());
    }
}
