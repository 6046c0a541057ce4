package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/** The rules of launching: status code to popup, the update flows, localized string fallback. */
@RunWith(RobolectricTestRunner.class)
public class LaunchingRulesTest {
    private Activity activity;
    private GamebaseLanguage language;

    @Before
    public void setUp() {
        GamebaseCore.getInstance().activeApp(RuntimeEnvironment.getApplication());
        language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        AtomicBoolean loaded = new AtomicBoolean();
        // The strings load asynchronously; lookups before the callback would see no table, so
        // setUp waits on the flag.
        language.initialize(RuntimeEnvironment.getApplication(), "en", () -> {
            loaded.set(true);
            return Unit.INSTANCE;
        });
        GatewayTestSupport.await(loaded::get);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The message is "status " plus the code, and a missing detail URL is written as JSON null.
     */
    private static LaunchingInfo info(int code, String detailUrl) {
        return ValueObject.fromJson("{\"launching\":{\"status\":{\"code\":" + code + ",\"message\":\"status " + code
                + "\"},\"app\":{\"install\":{\"url\":\"market://details?id=test\",\"detailUrl\":"
                + (detailUrl == null ? "null" : "\"" + detailUrl + "\"")
                + "}},\"maintenance\":{\"pageTypeCode\":\"URL\",\"url\":\"https://example.com/m\"}}}", LaunchingInfo.class);
    }

    @Test
    public void eachStatusCodeGetsItsPopupOrPasses() {
        // 200, 203, 204, 299, 202 and 205 pass without a popup; 201 and the 3xx codes get their
        // own, and anything else the error popup.
        int[] codes = {200, 203, 204, 299, 202, 205, 201, 300, 301, 302, 303, 304, 500, 404};
        String[] titles = {null, null, null, null, null, null, "Update available", "Update required",
                "Access blocked", "Service closed", "Under maintenance", "Under maintenance", "Error", "Error"};
        LaunchingStatusPopup popup = new LaunchingStatusPopup();
        for (int i = 0; i < codes.length; i++) {
            // Kept to prove no new dialog appears for the codes that pass.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // An array, so the lambda can write the flag.
            boolean[] confirmed = {false};
            popup.showLaunchingStatus(activity, info(codes[i], null), () -> confirmed[0] = true);
            // Dialogs are posted to the main looper, so it is idled before looking.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            String code = "status " + codes[i];
            if (titles[i] == null) {
                assertTrue(code, confirmed[0]);
                // The same latest dialog as before means none was shown.
                assertSame(code, before, shown);
            } else {
                assertFalse(code, confirmed[0]);
                assertEquals(code, titles[i], shadowOf(shown).getTitle());
            }
            if (codes[i] == 202 || codes[i] == 205) {
                // The toast for 202 and 205 shows the status message from info().
                assertEquals(code, ShadowToast.getTextOfLatestToast());
            }
            if (codes[i] >= 400) {
                // Error popups end their message with the code, for example "(404)".
                assertTrue(shadowOf(shown).getMessage().toString().endsWith("(" + codes[i] + ")"));
            }
        }
        // Without a detail URL, the required update offers only the store.
        AlertDialog required = popupFor(popup, 300, null);
        assertEquals(View.GONE, required.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE,
                popupFor(popup, 300, "https://example.com/notes").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Closing a closed service confirms, then ends the game's activity.
        boolean[] confirmed = {false};
        popup.showLaunchingStatus(activity, info(302, null), () -> confirmed[0] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertTrue(activity.isFinishing());
    }

    private AlertDialog popupFor(LaunchingStatusPopup popup, int code, String detailUrl) {
        popup.showLaunchingStatus(activity, info(code, detailUrl), () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updatesOpenTheStoreAndGoOnWhenTheStoreReturns() {
        LaunchingStatusPopup popup = new LaunchingStatusPopup();
        boolean[] confirmed = {false};
        // No detail URL, so the popup offers only the store.
        popup.showUpdateRequiredPopup(activity, UpdateInfo.from("Update!", "market://details?id=test", null),
                LaunchingStatusPopup.RequiredUpdatePopupType.REQUIRED_UPDATE, () -> confirmed[0] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("market://details?id=test", store.intent.getDataString());
        // The store's request code; only a result under it continues.
        assertEquals(38291, store.requestCode);
        // A result under another request code must not continue.
        popup.handleActivityResult(38292, Activity.RESULT_CANCELED, null);
        assertFalse(confirmed[0]);
        // The store's result continues even when cancelled, since the user may return without
        // updating.
        popup.handleActivityResult(38291, Activity.RESULT_CANCELED, null);
        assertTrue(confirmed[0]);

        // A launching error that carries update information (an unregistered client version)
        // shows the store popup; one without it goes on at once.
        LaunchingController controller = LaunchingController.getInstance();
        // The store popup is asserted below, so popups are turned on first.
        controller.setPopupEnabled(true);
        GamebaseException unregistered = new GamebaseException("test", 2004, "not registered");
        // The update information rides on the error's extras, as JSON under UpdateInfo's key.
        unregistered.putExtra(UpdateInfo.getErrorExtrasKey(), "{\"message\":\"Old\",\"installUrl\":\"market://x\"}");
        boolean[] continued = {false};
        controller.checkUpdate(activity, unregistered, () -> continued[0] = true);
        assertFalse(continued[0]);
        assertEquals("Go to store", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Code 110 carries no update information, so the callback runs at once.
        controller.checkUpdate(activity, new GamebaseException("test", 110, "socket"), () -> continued[0] = true);
        assertTrue(continued[0]);
    }

    @Test
    public void localizedStringsFallBackFromDisplayToDeviceToDefaultToEnglish() {
        assertEquals("Close", language.getLocalizedStringValue("common_close_button"));
        // A missing key comes back as the key itself.
        assertEquals("no_such_key", language.getLocalizedStringValue("no_such_key"));

        // A display language without strings is replaced by launching's device language, else
        // by its default language.
        language.setDisplayLanguageCode("fr");
        // Neither "fr" nor "de" has strings, so the default "ko" is taken.
        language.onLaunchingInfoUpdate(languages("de", "ko"));
        assertEquals("ko", language.getDisplayLanguageCode());
        assertEquals("닫기", language.getLocalizedStringValue("common_close_button"));

        // A display language that has strings stays.
        language.setDisplayLanguageCode("en");
        language.onLaunchingInfoUpdate(languages("ko", "ko"));
        assertEquals("en", language.getDisplayLanguageCode());

        // Looked up in the display, device, default language, then English.
        language.setDisplayLanguageCode("fr");
        // The device language is still "ko" from the last update, so the lookup finds Korean
        // before English.
        assertEquals("닫기", language.getLocalizedStringValue("common_close_button"));
        // Neither "de" nor "it" has strings, so only English remains.
        language.onLaunchingInfoUpdate(languages("de", "it"));
        // Set again because the update replaces a display language that has no strings.
        language.setDisplayLanguageCode("fr");
        assertEquals("Close", language.getLocalizedStringValue("common_close_button"));
    }

    private static LaunchingInfo languages(String device, String defaultLanguage) {
        return ValueObject.fromJson("{\"launching\":{\"app\":{\"language\":{\"deviceLanguage\":\"" + device
                + "\",\"defaultLanguage\":\"" + defaultLanguage + "\"}}}}", LaunchingInfo.class);
    }
}
