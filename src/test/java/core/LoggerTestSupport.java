package core;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.logconfig.LoggingUrlFactory;
import app.logger.filter.LogFilter2;

import com.cynovio.android.logger.LogData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.GatewayServer;

/**
 * The logger against the stand-in server's log collector, as the example host joins it: the
 * SDK's context and the collector's address, with no logger left from an earlier test.
 */
public final class LoggerTestSupport {
    public final GatewayServer server = new GatewayServer();
    public final Context context = RuntimeEnvironment.getApplication();

    public void start() throws IOException {
        server.start();
        // Points the collector address at this server before the core initializes.
        LoggingUrlFactory.collectorUrl = server.page("");
        // Clears the static logger and every registered logger before initialize, so initialize
        // starts from nothing.
        Logger2.logger = null;
        CoreService.getInstance().loggers.clear();
        CoreService.getInstance().initialize(context);
    }

    public void stop() throws IOException {
        // Stops each logger before the server shuts down.
        for (InstanceLogger logger : CoreService.getInstance().loggers.values()) {
            logger.logger.stop();
        }
        // Cleared so later code does not use the closed server's address.
        LoggingUrlFactory.collectorUrl = null;
        server.shutdown();
    }

    /** The bodies of the logs that the collector received. */
    public String received() {
        StringBuilder bodies = new StringBuilder();
        // Bodies in arrival order, each followed by ';', so an empty body shows as a lone ';'.
        server.logCollector.logs.forEach(log -> bodies.append(log.get("body").getAsString()).append(';'));
        return bodies.toString();
    }

    /**
     * Polls up to 200 times 50 ms, 10 s, then checks once more so a condition that turns true
     * during the last sleep still passes.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A transfer listener that records what became of each log as "what:message". */
    static final class Recorder implements TransferListener, CoreLogger.LoggerListener2 {
        /**
         * Callbacks arrive from logger threads while the test reads, hence a copy-on-write list.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override public void onStart(LogEvent event) { heard.add("success:" + event.getMessage()); }
        @Override public void onError(LogEvent event, Exception e) { heard.add("error:" + event.getMessage() + ":" + e.getMessage()); }
        @Override public void onCancel(LogEvent event) { heard.add("save:" + event.getMessage()); }
        @Override public void onResult(LogEvent event, LogFilter2 filter) { heard.add("filter:" + event.getMessage() + ":" + filter.getName()); }
        @Override public void onTransferred(LogData item) { heard.add("save:" + item.getBody()); }
        @Override public void onFiltered(LogData item, LogFilter2 result) { heard.add("filter:" + item.getBody()); }
        @Override public void onDispatched(LogData item) { heard.add("success:" + item.getBody()); }
        @Override public void onFailed(LogData item, Exception error) { heard.add("error:" + item.getBody() + ":" + error.getMessage()); }
    }
}
