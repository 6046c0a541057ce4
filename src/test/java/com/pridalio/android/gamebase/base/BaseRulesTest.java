package com.pridalio.android.gamebase.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Loggable;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;
import com.pridalio.android.gamebase.error.Validate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.validation.ThrowingExceptionHandler;
import hash.Hasher;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
    @Test
    public void receiptJsonRoundTrip() {
        PurchasableReceipt receipt = PurchasableReceipt.from(
                "{\"userId\":\"u1\",\"marketItemId\":\"gem_10\",\"price\":1.5,\"purchaseTime\":1700}");
        assertEquals("gem_10", receipt.getMarketItemId());
        // Parses the receipt's own JSON output to check the round trip.
        PurchasableReceipt again = PurchasableReceipt.from(receipt.toJsonString());
        assertEquals("u1", again.getUserId());
        // price is a float; 1.5 is exact, so no tolerance is needed.
        assertEquals(1.5f, again.price, 0f);
        assertEquals(1700L, again.purchaseTime);
        // Malformed or empty JSON gives null instead of throwing.
        assertNull(PurchasableReceipt.from("{broken"));
        assertNull(PurchasableReceipt.from(""));
    }

    @Test
    public void loggerSendsOnlyPrioritiesAtOrAboveLevelWithPrefix() {
        final List<String> lines = new ArrayList<>();
        Logger.addLoggable("test", new Loggable() {
            String prefix;
            // Keeps a message only when its priority is at or above the log level.
            public boolean isLoggable(int level, int priority) { return priority >= level; }
            public void println(int priority, String tag, String message, Throwable t) { lines.add(message); }
            public String getMessagePrefix() { return prefix; }
            public void setMessagePrefix(String p) { prefix = p; }
        });
        // The Loggable is removed in finally because Logger is static and would keep it for later
        // tests.
        try {
            Logger.setLogLevel(Logger.WARN);
            Logger.setMessagePrefix("test", "GB");
            // DEBUG is below WARN, so this line is dropped.
            Logger.d("tag", "hidden");
            Logger.e("tag", "shown");
            // Logging before initialize ignores the level: the DEBUG line still appears, with the
            // prefix.
            Logger.printLogBeforeInitialize(Logger.DEBUG, "tag", "early");
            assertEquals(List.of("[GB] shown", "[GB] early"), lines);
            assertEquals(Logger.WARN, Logger.getLogLevel());
        } finally {
            Logger.removeLoggable("test");
        }
    }

    @Test
    public void validateThrowsThroughTheDefaultHandler() {
        // The internal report, once a start made it, reports instead of throwing.
        Validate.setErrorListener(new ThrowingExceptionHandler());
        assertThrows(NullPointerException.class, () -> Validate.requireNonNull(null, "activity"));
        // A non-null value passes without throwing.
        Validate.requireNonNull("x", "activity");
    }

    @Test
    public void hasherGivesLowercaseHex() throws Exception {
        // MD5 of "abc", written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hasher.md5().digestText("abc").toString());
    }

    @Test
    public void listOfMapsBecomesNestedJson() throws Exception {
        // A map inside a list becomes a nested JSON object, not a string.
        assertEquals("[{\"a\":1}]", JsonUtil.toJSONString(List.of(Map.of("a", 1))));
    }

    @Test
    public void cancelledPermissionRequestFails() {
        final List<String> results = new ArrayList<>();
        List<String> permissions = List.of("android.permission.POST_NOTIFICATIONS");
        PermissionsUtil.requestPermission(Robolectric.buildActivity(Activity.class).setup().get(), permissions, new PermissionsUtil.ResultCallback() {
            public void onSuccess() { results.add("success"); }
            public void onFailure(GamebaseException exception) { results.add("failure"); }
        });
        // The activity reads the permissions from this extra, as requestPermission passes them.
        Intent intent = new Intent().putStringArrayListExtra(PermissionsUtil.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        GetPermissionsActivity activity = Robolectric.buildActivity(GetPermissionsActivity.class, intent).create().get();
        // An interrupted request hands back empty arrays.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        // An empty result counts as a failure and is reported once; onSuccess is not called.
        assertEquals(List.of("failure"), results);
    }
}
