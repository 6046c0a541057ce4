package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calrilia.android.hsp.migration.GamebaseHSPMigration;
import com.calrilia.android.hsp.migration.GamebaseHSPMigrationConfiguration;
import com.calrilia.android.hsp.migration.report.HspPreferenceStore;
import com.calrilia.android.hsp.migration.report.ServerUrlUtilKtKt;
import com.pridalio.android.gamebase.GatewayTestSupport.Answer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy-account migration on the legacy store, against the stand-in migration server. */
@RunWith(RobolectricTestRunner.class)
public class MigrationJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        start.start();
        // Set before migrate so its calls go to this server; cleared in tearDown since it is
        // static.
        ServerUrlUtilKtKt.migrationServerUrl = start.server.page("/migration");
    }

    @After
    public void tearDown() throws Exception {
        ServerUrlUtilKtKt.migrationServerUrl = null;
        start.stop();
    }

    @Test
    public void migrateExchangesTheLegacyTokenChecksTheTermsAndWritesTheSdkPreferences() throws Exception {
        start.server.migration.account("legacy-token", "member-1", "payco");
        start.server.terms.set(1, "1.2", start.server.page("/terms"), "service*");
        HspPreferenceStore store = new HspPreferenceStore(start.host);
        // The legacy keys carry a prefix derived from the key, game ID "10234" and "Real"; entries
        // written without it would not be found.
        int prefix = store.resolveKeyHash("AuthData", "10234", "Real");
        // The legacy store keeps "game^member^token^time" and the GDPR agreement ciphered.
        store.getHspLsPrefs().edit().putString(prefix + "AuthData", "10234^member-1^legacy-token^1700000000")
                .putString(prefix + "GuestLoginAuthData", "{\"GUEST_UUID\":\"legacy-guest\"}").commit();
        // Written with the store's own cipher, the form in which the migration reads the
        // agreement.
        store.getDefaultPrefs().edit().putString("hsp.gdpr_agreed_enc", store.getCipher().encryptOrOriginal("Y")).commit();

        Answer<Void> migrated = new Answer<>();
        // The game ID matches the "10234" in the key prefix and in the stored auth data.
        GamebaseHSPMigration.migrate(start.host, GamebaseHSPMigrationConfiguration.newBuilder("10234", "test-app").build(), migrated);
        assertNull(migrated.await().error);

        HspPreferenceStore after = new HspPreferenceStore(start.host);
        String token = new JSONObject(after.getGamebaseValue("auth_gamebase_token")).getString("accessToken");
        // The stored access token is one the server issued for member-1 in exchange for the legacy
        // token.
        assertEquals("member-1", start.server.migration.issued.get(token));
        assertEquals("legacy-guest", after.getGuestUuid());
        // The terms version is stored ciphered, so it is deciphered before comparing.
        assertEquals("1.2", after.getCipher().decryptOrOriginal(after.getGamebaseValue("terms_version")));
        assertFalse(after.isMigrationUnfinished());
        // The legacy data is cleared, and the success reports reached the log API.
        assertTrue(start.host.getSharedPreferences("HSPLS", Context.MODE_PRIVATE).getAll().isEmpty());
        // The reports are sent after migrate has answered, so the count is awaited.
        GatewayTestSupport.await(() -> start.server.migration.reports.size() == 2);
    }
}
