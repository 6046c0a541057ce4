package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrilia.android.hsp.migration.GamebaseHSPMigration;
import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration;
import com.calrilia.android.hsp.migration.report.HspPreferenceStore;
import com.calrilia.android.hsp.migration.report.ServerUrlUtilKtKt;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;
import com.pridalio.android.paycologin.model.user.TokenResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.JsonUtils2;

/** The rules that the payco login and the migration rest on: token answers, already-migrated accounts. */
@RunWith(RobolectricTestRunner.class)
public class PaycoMigrationRulesTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
        // The migration URL is a static field, so it points at this test's server page and is
        // cleared in tearDown to keep it out of later tests.
        ServerUrlUtilKtKt.migrationServerUrl = start.server.page("/migration");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before the server stops, so no later test finds a URL to a stopped server.
        ServerUrlUtilKtKt.migrationServerUrl = null;
        start.stop();
    }

    @Test
    public void tokenAnswersAreParsed() throws Exception {
        TokenResponse issued = new TokenResponse(new JSONObject("{\"returnCode\":\"0\",\"token\":{\"accessToken\":\"a\","
                + "\"refreshToken\":\"r\",\"expireTime\":3600,\"userNo\":\"7001\",\"provisionToken\":\"p\"}}"));
        assertEquals("a", issued.getToken().getAccessToken());
        assertEquals(3600, issued.getToken().getExpireTime());
        assertEquals("p", issued.getToken().getProvisionToken());
        // An answer without a token gives empty values, not a failure.
        assertEquals("", new TokenResponse(new JSONObject("{\"returnCode\":\"430\"}")).getToken().getAccessToken());
        // The login result's user info: a JSON object's strings, anything else none.
        assertEquals("1", JsonUtils2.parseStringMap("{\"a\":\"1\"}").get("a"));
        // Both an empty string and a bare number give an empty map rather than an exception.
        assertTrue(JsonUtils2.parseStringMap("").isEmpty());
        assertTrue(JsonUtils2.parseStringMap("7001").isEmpty());
    }

    @Test
    public void anAlreadyMigratedAccountIsNotMigratedAgain() throws Exception {
        HspPreferenceStore store = new HspPreferenceStore(start.host);
        // A fresh store with no marker at all counts as unfinished.
        assertTrue(store.isMigrationUnfinished());
        // A marker not ciphered by the SDK does not count as finished.
        store.getMigrationPrefs().edit().putString("GamebaseHSPMigrationFinished", "Finished").commit();
        assertTrue(store.isMigrationUnfinished());
        store.markMigrationFinished();
        assertFalse(store.isMigrationUnfinished());

        // A legacy token is still there, but a finished migration asks the server nothing.
        int prefix = store.resolveKeyHash("AuthData", "10234", "Real");
        store.getHspLsPrefs().edit().putString(prefix + "AuthData", "legacy-token").commit();
        Answer<Void> migrated = new Answer<>();
        GamebaseHSPMigration.migrate(start.host, GamebaseHSPMigrationConfiguration.newBuilder("10234", "test-app").build(), migrated);
        assertNull(migrated.await().error);
        // No request at all on the migration page shows that the finished marker stops the run
        // before the server is asked.
        assertTrue(start.server.migration.requests.isEmpty());

        // reset forgets it, so the next migrate runs again.
        Answer<Void> reset = new Answer<>();
        GamebaseHSPMigration.reset(start.host, reset);
        assertNull(reset.await().error);
        // A new store is built, so the check reads the stored preferences rather than state held
        // by the earlier object.
        assertTrue(new HspPreferenceStore(start.host).isMigrationUnfinished());
    }
}
