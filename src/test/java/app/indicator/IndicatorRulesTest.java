package app.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.launching.LaunchingInfo2;

import com.google.gson.JsonObject;

import cynovio.core.CynoVioTestSupport;
import cynovio.core.ServiceZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules of the device report: what the launching settings and the optional policies let through. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorRulesTest {
    private final CynoVioTestSupport support = new CynoVioTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /**
     * Nothing is sent while the feature is off or its log type is excluded; optional policies add
     * their fields (in any case), excluded fields go, and a missing value is "unknown" but for the
     * user id.
     */
    @Test
    public void settingsAndPoliciesChooseTheReportFields() throws Exception {
        IndicatorCollector collector = new IndicatorCollector(support.app, ServiceZone.REAL);
        Thread worker = new Thread(() -> {
            try {
                // Feature off: nothing is sent.
                collector.collect(info("{\"enable\":false}"), Collections.<String>emptyList());
                // Feature on but its log type excluded: nothing is sent.
                collector.collect(info("{\"enable\":true,\"excludeTypes\":[\"FEATURE\"]}"), Collections.<String>emptyList());
                // "nothing" names no field and adds nothing; "USERID" matches userID whatever its
                // case.
                collector.collect(info("{\"enable\":true,\"excludeFields\":[\"deviceModel\"]}"),
                        Arrays.asList("USERID", "appDetail", "nothing"));
            } catch (Exception e) {
                // A lambda Runnable cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // All three calls have returned before the server's logs are read.
        worker.join();

        // Delivery is asynchronous; the single log comes from the third call alone.
        CynoVioTestSupport.await(() -> !support.server.logCollector.logs.isEmpty());
        assertEquals(1, support.server.logCollector.logs.size());
        JsonObject report = support.server.logCollector.logs.get(0);
        assertFalse(report.has("deviceModel"));
        // ip is not among the policies, so it stays out.
        assertFalse(report.has("ip"));
        assertTrue(report.get("appDetail").getAsString().contains("\"versionCode\""));
        assertFalse(report.has("userID") && !report.get("userID").isJsonNull());
        // The Android ID has no value here, so it reads "unknown".
        assertEquals("unknown", report.get("androidID").getAsString());
        // Robolectric reports "robolectric" as Build.MANUFACTURER.
        assertEquals("robolectric", report.get("manufacturer").getAsString());
    }

    private static LaunchingInfo2 info(String feature) throws Exception {
        return new LaunchingInfo2("{\"settings\":{\"ToastCore\":{\"feature\":" + feature + "}}}");
    }
}
