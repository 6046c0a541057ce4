package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.unity.communicator.UnityMessageReceiver;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.GatewayServer;

/**
 * The example host: plays Unity's and the game's part under Robolectric. It starts the stand-in
 * gateway, starts GamebaseInitProvider as Android does, creates GamebaseMainActivity, initializes the SDK, then passes on each line of the
 * messages file (-Dmessages=FILE) and prints what reaches UnitySendMessage and every callback.
 * Lines: a Unity message JSON (getAsync), "sync JSON" (getSync), "initialize CLASS" (plugin
 * class for UnityMessageReceiver.initialize), "Gamebase.METHOD" (a static call without
 * arguments) or "page URL" (the open web page navigates to URL). It plays Android's part for the
 * activities that the SDK starts: it creates them, and hands their result back when they finish.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private int printed;
    private GamebaseMainActivity host;
    private ActivityController<? extends Activity> open;

    @Test
    public void run() throws Exception {
        GatewayServer server = new GatewayServer();
        server.start();
        System.out.println("stand-in gateway: " + server.url());
        try {
            // Android starts the SDK's ContentProvider before any activity.
            Robolectric.setupContentProvider(GamebaseInitProvider.class);
            GamebaseMainActivity activity = host = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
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
                } else if (line.startsWith("page ")) {
                    navigate(line.substring(5));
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
            followActivities();
        }
    }

    /** What Android does with the activities that the SDK starts and finishes. */
    private void followActivities() {
        Intent started = shadowOf(host).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            try {
                open = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            WebView webView = open.get().findViewById(R.id.webview);
            System.out.println("started " + open.get().getClass().getSimpleName()
                    + (webView != null ? " on " + shadowOf(webView).getLastLoadedUrl() : ""));
        } else if (started != null) {
            System.out.println("started intent " + started.getAction() + " " + started.getDataString());
        }
        if (open != null && open.get().isFinishing()) {
            Activity finished = open.get();
            System.out.println("finished " + finished.getClass().getSimpleName() + " with result " + shadowOf(finished).getResultCode());
            open.pause().stop().destroy();
            open = null;
            shadowOf(host).receiveResult(new Intent(host, finished.getClass()), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /** The open page navigates to url: its web view client decides, as the web view asks it. */
    private void navigate(String url) {
        WebView webView = open != null ? open.get().findViewById(R.id.webview) : null;
        if (webView == null) {
            System.out.println("no open web page");
            return;
        }
        boolean overridden = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        System.out.println("page navigates to " + url + (overridden ? ": handled by the SDK, not loaded" : ": loads"));
    }
}
