package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pridalio.android.gamebase.error.ErrorChecks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseErrorTest {
    @Test
    public void serverCodesMapToClientCodesPerApi() {
        assertEquals(GamebaseError.SERVER_INTERNAL_ERROR, GamebaseError.newClientErrorCode(-5000001, "any"));
        assertEquals(GamebaseError.BANNED_MEMBER, GamebaseError.newClientErrorCode(-4010205, "any"));
        // Only the API name differs from the next line: -4010203 is a token-info error for
        // "TOKENLOGIN" and an invalid-token error for "idPLogin".
        assertEquals(GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO, GamebaseError.newClientErrorCode(-4010203, "TOKENLOGIN"));
        assertEquals(GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN, GamebaseError.newClientErrorCode(-4010203, "idPLogin"));
        assertEquals(GamebaseError.AUTH_LOGOUT_FAILED, GamebaseError.newClientErrorCode(-4000404, "logout"));
        // An empty API name still maps -4000404 to an auth error, the fallback when no
        // API-specific rule applies.
        assertEquals(GamebaseError.AUTH_UNKNOWN_ERROR, GamebaseError.newClientErrorCode(-4000404, ""));
        // An unmapped server code falls back to SERVER_UNKNOWN_ERROR.
        assertEquals(GamebaseError.SERVER_UNKNOWN_ERROR, GamebaseError.newClientErrorCode(-1, "any"));
    }

    @Test
    public void newErrorComposesMessageAndCopiesIntentExtras() {
        GamebaseException plain = GamebaseError.newError("api", GamebaseError.INVALID_PARAMETER);
        assertEquals("Invalid parameter", plain.getMessage());
        assertEquals("api", plain.getDomain());
        assertEquals("Invalid parameter (userId)",
                GamebaseError.newErrorWithAppendMessage("api", GamebaseError.INVALID_PARAMETER, "userId").getMessage());
        // An empty appended text adds no " ()" suffix.
        assertEquals("Invalid parameter", GamebaseError.newErrorWithAppendMessage("api", GamebaseError.INVALID_PARAMETER, "").getMessage());

        Intent intent = new Intent().putExtra("reason", "closed");
        assertEquals("closed", GamebaseError.newError("api", GamebaseError.UNKNOWN_ERROR, intent).getExtra("reason"));
    }

    @Test
    public void successAndErrorKinds() {
        // A null exception counts as success, so callers may pass the error straight through.
        assertTrue(GamebaseError.isSuccess(null));
        assertTrue(GamebaseError.isSuccess(new GamebaseException("d", GamebaseError.SUCCESS, "ok")));
        assertFalse(GamebaseError.isSuccess(new GamebaseException("d", GamebaseError.NOT_INITIALIZED, "no")));
        assertTrue(ErrorChecks.isAuthError(new GamebaseException("d", GamebaseError.AUTH_USER_CANCELED, "c")));
        assertTrue(ErrorChecks.isRetryableError(new GamebaseException("d", GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, "c")));
        // Unlike isSuccess, null is not retryable.
        assertFalse(ErrorChecks.isRetryableError(null));
    }

    @Test
    public void exceptionJsonRoundTripKeepsCauseAndTransactionId() {
        GamebaseException cause = new GamebaseException("inner", 3009, "idp failed");
        GamebaseException error = new GamebaseException("outer", 3201, "login failed", cause);
        error.putExtra("transactionId", "tx-1");
        error.putExtra("provider", "google");

        String json = error.toJsonString();
        GamebaseException parsed = GamebaseException.from(json);

        assertEquals("outer", parsed.getDomain());
        assertEquals(3201, parsed.getCode());
        assertEquals("login failed", parsed.getMessage());
        // The detail code is the cause's code (3009), not the outer 3201.
        assertEquals(3009, parsed.getDetailCode());
        assertEquals("tx-1", parsed.getExtra("transactionId"));
        assertEquals("google", parsed.getExtra("provider"));
        // transactionId survives the round trip, yet toJson keeps it out of the "extras" object.
        assertFalse(error.toJson().optJSONObject("extras").has("transactionId"));
    }

    @Test
    public void malformedExceptionJsonGivesNull() {
        assertNull(GamebaseException.from(null));
        // A code that is not a number makes the whole parse fail to null, while a missing code
        // (next lines) gives -1.
        assertNull(GamebaseException.from("{\"code\":\"abc\"}"));
        assertNull(GamebaseException.from("not json"));
        assertEquals(-1, GamebaseException.from("{}").getCode());
    }
}
