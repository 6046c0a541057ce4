package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.GatewayServer;

/**
 * The example host: plays Unity's and the game's part under Robolectric. It starts the stand-in
 * gateway, starts GamebaseInitProvider as Android does, creates GamebaseMainActivity, initializes the SDK, then passes on each line of the
 * messages file (-Dmessages=FILE) and prints what reaches UnitySendMessage and every callback.
 * Lines: a Unity message JSON (getAsync), "sync JSON" (getSync), "initialize CLASS" (plugin
 * class for UnityMessageReceiver.initialize), or "Gamebase.METHOD" (a static call without
 * arguments). It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private int printed;

    @Test
    public void run() throws Exception {
        GatewayServer server = new GatewayServer();
        server.start();
        System.out.println("stand-in gateway: " + server.url());
        try {
            // Android starts the SDK's ContentProvider before any activity.
            Robolectric.setupContentProvider(GamebaseInitProvider.class);
            GamebaseMainActivity activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
            System.out.println("GamebaseMainActivity created");

            GamebaseConfiguration.Builder builder = new GamebaseConfiguration.Builder("example-app", "1.0.0", "GG");
            builder.mServerUrl = server.url();
            AtomicBoolean answered = new AtomicBoolean();
            Gamebase.initialize(activity, builder.build(), (launchingInfo, exception) -> {
                System.out.println("Gamebase.initialize callback: "
                        + (exception != null ? "error " + exception.toJsonString() : "launching status " + launchingInfo.getStatus().toJsonString()));
                answered.set(true);
            });
            pump(answered);

            for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.startsWith("sync ")) {
                    System.out.println("getSync returned: \"" + UnityMessageReceiver.getSync(line.substring(5)) + "\"");
                } else if (line.startsWith("initialize ")) {
                    UnityMessageReceiver.initialize(line.substring(11));
                } else if (line.startsWith("Gamebase.")) {
                    System.out.println(line + " returned: " + Gamebase.class.getMethod(line.substring(9)).invoke(null));
                } else {
                    UnityMessageReceiver.getAsync(line);
                }
                pump(null);
            }
        } finally {
            server.shutdown();
        }
    }

    /** Runs the main looper until done is set (at most 10 s), or for half a second. */
    private void pump(AtomicBoolean done) throws InterruptedException {
        for (int i = 0; i < (done != null ? 200 : 10) && (done == null || !done.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (; printed < UnityPlayer.sentMessages.size(); printed++) {
                UnityPlayer.Message sent = UnityPlayer.sentMessages.get(printed);
                System.out.println("UnitySendMessage(" + sent.gameObjectName + ", " + sent.methodName + "): " + sent.message);
            }
        }
    }
}
