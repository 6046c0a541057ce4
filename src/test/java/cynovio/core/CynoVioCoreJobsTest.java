package cynovio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cynovio.android.CynoVioInitProvider;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The CynoVio core's start and its device report, from the init provider as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class CynoVioCoreJobsTest {
    private final CynoVioTestSupport support = new CynoVioTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** The provider initializes the SDK; a changed user id is broadcast, an unchanged one is not. */
    @Test
    public void initProviderStartsTheSdkAndUserIdChangesAreBroadcast() throws Exception {
        // Starting the provider initializes the SDK the way Android does at app start.
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        List<String> heard = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(support.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the user id at delivery, so each entry shows the id current then.
                heard.add(CynoVioSdk.getUserId());
            }
        }, new IntentFilter(CynoVioCore.USER_ID_CHANGED_ACTION));

        CynoVioSdk.setUserId("player-1");
        // The repeated id is not broadcast: three calls give two broadcasts.
        CynoVioSdk.setUserId("player-1");
        CynoVioSdk.setUserId("player-2");

        // Broadcasts are delivered on the main looper, which this await idles.
        CynoVioTestSupport.await(() -> heard.size() == 2);
        assertTrue(CynoVioSdk.isInitialized());
        assertEquals(support.app, CynoVioSdk.getContext());
        assertEquals("player-2", heard.get(1));
    }

    /** The first activity starts a session, and the device report of the project reaches the collector. */
    @Test
    public void firstActivitySendsTheDeviceReport() throws Exception {
        support.server.coreLaunching.project("report-project", "optional=on");
        // The project id must be in the manifest before the provider runs, since initialization
        // reads it there.
        support.setProjectId("report-project");
        Robolectric.setupContentProvider(CynoVioInitProvider.class);
        CynoVioSdk.setTags(Collections.singletonList("userID"));
        CynoVioSdk.setUserId("player-3");

        // The first activity's setup starts the session that sends the report.
        Robolectric.buildActivity(Activity.class).setup();

        CynoVioTestSupport.await(() -> !support.server.logCollector.logs.isEmpty());
        JsonObject report = support.server.logCollector.logs.get(0);
        assertEquals("FEATURE", report.get("logType").getAsString());
        assertEquals("report-project", report.get("tcProjectID").getAsString());
        // The report's activityID is the core's session id.
        assertEquals(CynoVioCore.getInstance().getSessionId(), report.get("activityID").getAsString());
        assertEquals("player-3", report.get("userID").getAsString());
        assertEquals(CynoVioSdk.getVersion(), report.get("toastSDKVersion").getAsString());
        assertEquals(support.app.getPackageName(), report.get("appIdentifier").getAsString());
    }
}
