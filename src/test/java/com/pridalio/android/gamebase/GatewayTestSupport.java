package com.pridalio.android.gamebase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.result.CoroutineLauncher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import gamebase.analytics.ObserverManager;
import standin.GatewayServer;

/**
 * The start against the stand-in gateway, as the example host runs it: the provider, the Unity
 * host activity, the game's observer and event handler, and Gamebase.initialize.
 */
public final class GatewayTestSupport {
    /**
     * Not final, since newGateway replaces it; tests reach the gateway through this field instead
     * of keeping their own reference.
     */
    GatewayServer server = new GatewayServer();
    /**
     * These are copy-on-write lists, so hasEvent can stream over them while a callback adds
     * without a ConcurrentModificationException.
     */
    final List<ObserverMessage> observed = new CopyOnWriteArrayList<>();
    final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    private final Observer observer = observed::add;
    private final GamebaseEventHandler handler = events::add;
    ActivityController<GamebaseMainActivity> hostController;
    GamebaseMainActivity host;
    LaunchingInfo info;
    GamebaseException error;

    void start() throws IOException {
        server.start();
        // Each test runs in a new application, whose activities are tracked afresh and whose
        // coroutines are not children of a parent job that an earlier test's failure cancelled.
        ActivityLifecycleTracker.trackingStarted.set(false);
        ActivityLifecycleTracker.activityCount.set(0);
        CoroutineLauncher.cancelAndReset();
        // The provider is set up before the host activity, as Android creates providers before
        // activities when an app starts.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        hostController = Robolectric.buildActivity(GamebaseMainActivity.class).setup();
        host = hostController.get();
        ObserverManager.instance.register(observer);
        GamebaseEventHandlerManager.addHandler(handler);
    }

    void stop() throws IOException {
        // Both managers are static and outlive the test's application, so they are cleared here.
        // Otherwise the next test would also get this test's messages.
        ObserverManager.instance.onReset();
        GamebaseEventHandlerManager.clearHandlers();
        ServerPushEventManager.getInstance().clearServerPushEvents();
        // The gateway is shut down last, after nothing registered can still reach it.
        server.shutdown();
    }

    /** Gamebase.initialize with the launching popups on, answered or showing a popup within 20 s. */
    void initialize(String displayLanguage) {
        info = null;
        error = null;
        // This is the dialog already showing. With popups on, the callback may wait for the user,
        // so a newer dialog also counts as finished.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        GamebaseConfiguration.Builder builder = new GamebaseConfiguration.Builder("test-app", "1.0.0", "GG")
                .enablePopup(true).enableLaunchingStatusPopup(true).enableBanPopup(true).setDisplayLanguageCode(displayLanguage);
        // Points the SDK at this test's gateway. The URL is read here, at call time, so a gateway
        // replaced by newGateway is used.
        builder.mServerUrl = server.url();
        // An AtomicReference, because the lambda can only capture effectively final locals.
        AtomicReference<Boolean> answered = new AtomicReference<>(false);
        Gamebase.initialize(host, builder.build(), (launchingInfo, exception) -> {
            info = launchingInfo;
            error = exception;
            answered.set(true);
        });
        await(() -> answered.get() || ShadowAlertDialog.getLatestAlertDialog() != shown);
    }

    /** Runs the main looper until done (at most 20 s). */
    public static void await(BooleanSupplier done) {
        // 400 rounds of 50 ms give the 20 s limit. Each round runs the work queued on the main
        // looper on the test thread.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last pass runs what the final round posted, so callers see it even when done turned
        // true during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A new gateway with the IdPs guest, google and naver registered (it knows no member yet). */
    void newGateway() throws IOException {
        // The gateway is replaced, not cleared, so no member, term or setting of the earlier one
        // remains.
        server.shutdown();
        server = new GatewayServer();
        server.start();
        server.idP("guest", "guest-client", null, "");
        server.idP("google", "google-client", null, "");
        server.idP("naver", "naver-client", "naver-secret", "");
    }

    /** A callback's answer: its data and error once it came. */
    static final class Answer<T> implements GamebaseDataCallback<T>, GamebaseCallback {
        /**
         * volatile, so the polling loop sees a set made on another thread. data and error are
         * written before it, so they are visible once done reads true.
         */
        volatile boolean done;
        T data;
        GamebaseException error;

        @Override
        public void onCallback(T data, GamebaseException error) {
            this.data = data;
            this.error = error;
            done = true;
        }

        @Override
        public void onCallback(GamebaseException error) {
            this.error = error;
            done = true;
        }

        Answer<T> await() {
            GatewayTestSupport.await(() -> done);
            return this;
        }
    }

    /**
     * The start for terms and contact: a new gateway with terms (3, version 1.0: service and
     * privacy required, push not) on its /terms page, and a GAMEBASE customer service on /support.
     */
    void startWithTermsAndSupport() throws IOException {
        start();
        // This comes after start and before initialize, so initialize reads the new gateway's URL.
        newGateway();
        server.terms.set(3, "1.0", server.page("/terms"), "service*", "privacy*", "push");
        server.customerService("GAMEBASE", server.page("/support"));
        initialize(null);
    }

    /** Logs the user in as a guest; returns the user ID. */
    String loginAsGuest() {
        Answer<com.pridalio.android.gamebase.auth.data.AuthToken> answer = new Answer<>();
        Gamebase.login(host, "guest", answer);
        return answer.await().data.getUserId();
    }

    /** Logs out whoever is logged in, then stops. */
    void logOutAndStop() throws IOException {
        // Logout runs before stop, while the gateway is still up to answer it.
        if (Gamebase.getUserID() != null) {
            Answer<Void> out = new Answer<>();
            Gamebase.logout(host, out);
            out.await();
        }
        stop();
    }

    boolean gatewayGot(String apiId) {
        // This matches the apiId only as written without spaces, "apiId":"x"; a space after the
        // colon would not count.
        return server.received.stream().anyMatch(text -> text.contains("\"apiId\":\"" + apiId + "\""));
    }

    boolean hasEvent(String category) {
        return events.stream().anyMatch(event -> event.category.equals(category));
    }
}
