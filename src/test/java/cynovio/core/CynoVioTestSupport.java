package cynovio.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import app.launching.LaunchingApiClient;
import app.logconfig.LoggingUrlFactory;
import app.logger.unity.LoggerRegistry;

import com.unity3d.player.UnityPlayer;

import core.InstanceLogger;

import lifecycle.ActivityLifecycle;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.GatewayServer;

/**
 * The CynoVio SDK against the stand-in server, as the example host joins it: the collector's and
 * the launching API's addresses, and a core that has not started yet in this test's application
 * (the SDK keeps its state in statics, which outlive a test).
 */
public final class CynoVioTestSupport {
    public final GatewayServer server = new GatewayServer();
    public final Application app = RuntimeEnvironment.getApplication();

    public void start() throws IOException {
        server.start();
        LoggingUrlFactory.collectorUrl = server.page("");
        LaunchingApiClient.serverUrl = server.page("");
        // Marks the SDK uninitialized and nulls the core's fields, so the provider initializes
        // again in this test's application.
        CynoVioSdk.initialized = false;
        CynoVioSdk.setDebugMode(false);
        CynoVioCore cynovio = CynoVioCore.getInstance();
        cynovio.context = null;
        cynovio.projectId = null;
        cynovio.coreService = null;
        cynovio.userId = null;
        cynovio.preferences = null;
        cynovio.installationId = null;
        // Drops lifecycle listeners left by an earlier test, which would otherwise hear this
        // test's activities.
        ActivityLifecycle.listeners.clear();
        core.Logger2.logger = null;
        core.CoreService.getInstance().context = null;
        core.CoreService.getInstance().loggers.clear();
        LoggerRegistry.getInstance().loggers.clear();
        // Clears the static Unity message list shared between tests.
        UnityPlayer.sentMessages.clear();
    }

    public void stop() throws IOException {
        // Stops each logger before the server shuts down.
        for (InstanceLogger logger : core.CoreService.getInstance().loggers.values()) {
            logger.logger.stop();
        }
        LoggingUrlFactory.collectorUrl = null;
        LaunchingApiClient.serverUrl = null;
        server.shutdown();
    }

    /** The game's manifest names its CynoVio project. */
    public void setProjectId(String projectId) {
        // Robolectric's mutable package info; its metaData is null when the manifest has none.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(CynoVioCore.PROJECT_ID_KEY, projectId);
    }

    /** Waits up to 10 s, running the main looper, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idles the main looper each round so posted work such as broadcasts and lifecycle
            // callbacks runs; sleeping alone would not run it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
