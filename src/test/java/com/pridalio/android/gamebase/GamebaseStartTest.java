package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class GamebaseStartTest {
    @Test
    public void initializeGetsTheLaunchingInformationFromTheGateway() throws Exception {
        // The server is shut down in finally so a failed assertion does not leave it listening.
        GatewayServer server = new GatewayServer();
        server.start();
        try {
            // Android starts GamebaseInitProvider, which activates the SDK.
            Robolectric.setupContentProvider(GamebaseInitProvider.class);
            assertNotNull(GamebaseCore.getInstance().getApplicationContext());
            GamebaseMainActivity activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
            assertEquals("UNITY", GamebaseSystemInfo.getInstance().getGameEngine());

            GamebaseConfiguration.Builder builder = new GamebaseConfiguration.Builder("start-app", "1.2.3", "GG");
            // Points the configuration at the local server instead of the default gateway.
            builder.mServerUrl = server.url();
            AtomicReference<LaunchingInfo> info = new AtomicReference<>();
            AtomicReference<GamebaseException> error = new AtomicReference<>();
            Gamebase.initialize(activity, builder.build(), (launchingInfo, exception) -> {
                info.set(launchingInfo);
                error.set(exception);
            });
            // Polls for at most 200 rounds of 50 ms, about 10 s. Idling the main looper each round
            // runs the callbacks that the SDK posts there.
            for (int i = 0; i < 200 && info.get() == null && error.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            assertNull(error.get());
            assertEquals(200, info.get().getStatus().getCode());
            // The status message must carry the app id from the configuration.
            assertTrue(info.get().getStatus().getMessage().contains("start-app"));
            assertTrue(Gamebase.isInitialized());
            // getLaunching must be the first request the gateway sees.
            assertTrue(server.received.get(0).contains("\"apiId\":\"getLaunching\""));
        } finally {
            server.shutdown();
        }
    }
}
