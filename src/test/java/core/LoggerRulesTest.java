package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.logger.filter.DuplicateLogFilter;
import app.logger.filter.LogFilter2;
import app.logger.filter.LogLevelFilter;
import app.logger.filter.LogTypeFilter;

import com.cynovio.android.logger.LogData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The rules the logger rests on: its filters, and what the transfer does with a batch that fails. */
@RunWith(RobolectricTestRunner.class)
public class LoggerRulesTest {
    private final LoggerTestSupport support = new LoggerTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void filtersMatchByLevelTypeAndDuplicateWindow() throws Exception {
        // With ERROR as the bound, FATAL and ERROR pass and lower levels match; a match is what
        // gets filtered.
        LogLevelFilter level = new LogLevelFilter(LogLevel.ERROR, true);
        assertEquals(LogFilter2.RESULT_PASS, level.filter(log("NORMAL", LogLevel.FATAL, "a")));
        assertEquals(LogFilter2.RESULT_PASS, level.filter(log("NORMAL", LogLevel.ERROR, "a")));
        assertEquals(LogFilter2.RESULT_MATCH, level.filter(log("NORMAL", LogLevel.WARN, "a")));
        // A disabled filter passes everything.
        level.setEnabled(false);
        assertEquals(LogFilter2.RESULT_PASS, level.filter(log("NORMAL", LogLevel.WARN, "a")));

        LogTypeFilter type = new LogTypeFilter(Arrays.asList("CHEAT", "DEBUG"), true);
        assertEquals(LogFilter2.RESULT_MATCH, type.filter(log("CHEAT", LogLevel.INFO, "a")));
        // Types compare case-sensitively: "cheat" is not "CHEAT".
        assertEquals(LogFilter2.RESULT_PASS, type.filter(log("cheat", LogLevel.INFO, "a")));

        // A 300 ms window: the same level and body within it is a duplicate, another level is not,
        // and after 400 ms the log passes again.
        DuplicateLogFilter duplicate = new DuplicateLogFilter(300, true);
        assertEquals(LogFilter2.RESULT_PASS, duplicate.filter(log("NORMAL", LogLevel.INFO, "same")));
        assertEquals(LogFilter2.RESULT_MATCH, duplicate.filter(log("NORMAL", LogLevel.INFO, "same")));
        assertEquals(LogFilter2.RESULT_PASS, duplicate.filter(log("NORMAL", LogLevel.WARN, "same")));
        Thread.sleep(400);
        assertEquals(LogFilter2.RESULT_PASS, duplicate.filter(log("NORMAL", LogLevel.INFO, "same")));
    }

    @Test
    public void aFailedBatchIsStoredAndSentAgainAndBreakpadCrashLogsAreSplitOut() throws Exception {
        // The collector fails (HTTP 500): the batch is stored; the next pass sends it again.
        LoggerTestSupport.Recorder heard = new LoggerTestSupport.Recorder();
        CoreLogger logger = new CoreLogger(support.context, support.server.page(""), Environment2.DEFAULT, "rules-store", "1.0");
        logger.setListener(heard);
        logger.start();
        // Fails the collector after start, so the first log's send fails and it is saved.
        support.server.logCollector.fail();
        logger.log(log("NORMAL", LogLevel.INFO, "first"));
        LoggerTestSupport.await(() -> heard.heard.contains("save:first"));
        // The second log starts the next pass, which also sends the stored first log.
        logger.log(log("NORMAL", LogLevel.INFO, "second"));
        LoggerTestSupport.await(() -> heard.heard.contains("success:first"));
        // The new log goes out before the stored one.
        assertEquals("second;first;", support.received());
        logger.stop();

        // A response that cannot be read (code 4): the breakpad crash log is dropped with an error,
        // the rest of the batch is stored.
        MockWebServer broken = new MockWebServer();
        broken.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        broken.start();
        try {
            CoreLogger split = new CoreLogger(support.context, broken.url("/").toString(), Environment2.DEFAULT, "rules-split", "1.0");
            split.setListener(heard);
            LogData crash = log("CRASH", LogLevel.FATAL, "native crash");
            crash.put("SymMethod", "breakpad");
            // Both logs are queued before start, so the first pass sends them together.
            split.log(crash);
            split.log(log("NORMAL", LogLevel.INFO, "beside the crash"));
            split.start();
            LoggerTestSupport.await(() -> heard.heard.contains("save:beside the crash"));
            LoggerTestSupport.await(() -> heard.heard.stream().anyMatch(what -> what.startsWith("error:native crash")));
            // The breakpad crash log is never saved, unlike the log beside it.
            assertTrue(!heard.heard.contains("save:native crash"));
            split.stop();
        } finally {
            broken.shutdown();
        }
    }

    @Test
    public void aStoppedLoggerStartedAgainSendsItsLogs() throws Exception {
        LoggerTestSupport.Recorder heard = new LoggerTestSupport.Recorder();
        CoreLogger logger = new CoreLogger(support.context, support.server.page(""), Environment2.DEFAULT, "rules-restart", "1.0");
        logger.setListener(heard);
        logger.start();
        // Stopping and starting the same instance must leave it able to send.
        logger.stop();
        logger.start();
        logger.log(log("NORMAL", LogLevel.INFO, "after restart"));
        LoggerTestSupport.await(() -> heard.heard.contains("success:after restart"));
        logger.stop();
    }

    @Test
    public void levelNamesAreReadAlikeInATurkishLocale() {
        Locale saved = Locale.getDefault();
        try {
            // In Turkish, "info" upper-cases to a dotted capital I, so a locale-dependent
            // conversion would not find INFO.
            Locale.setDefault(Locale.forLanguageTag("tr-TR"));
            assertEquals(LogLevel.INFO, LogLevel.fromString("info"));
            assertEquals(LogLevel.INFO, LogLevel.fromStringOrDefault("info", LogLevel.ERROR));
        } finally {
            // The default locale is JVM-wide and would leak into later tests.
            Locale.setDefault(saved);
        }
    }

    private static LogData log(String type, LogLevel level, String body) {
        LogData log = new LogData();
        log.setLogType(type);
        log.setLogLevel(level);
        log.setBody(body);
        log.setCreateTime(System.currentTimeMillis());
        return log;
    }
}
