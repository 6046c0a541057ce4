package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.pridalio.android.gamebase.base.GamebaseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.logconfig.LoggingUrlFactory;
import core.CoreService;
import core.InstanceLogger;

/**
 * J14 (the SDK's own reports, sent through the logger to the collector) through the start against
 * the stand-in, with the stability settings of its launching answer.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalReportJobsTest {
    private final GatewayTestSupport start = new GatewayTestSupport();

    @Before
    public void setUp() throws Exception {
        CoreService.getInstance().loggers.clear();
        start.start();
        LoggingUrlFactory.collectorUrl = start.server.page("");
        start.server.stability(true, "ireport", 1, "DEBUG");
        start.initialize(null);
    }

    @After
    public void tearDown() throws Exception {
        for (InstanceLogger logger : CoreService.getInstance().loggers.values()) {
            logger.logger.stop();
        }
        LoggingUrlFactory.collectorUrl = null;
        start.logOutAndStop();
    }

    private List<JsonObject> reports() {
        return start.server.logCollector.logs.stream().filter(log -> log.get("projectName").getAsString().equals("ireport"))
                .collect(Collectors.toList());
    }

    @Test
    public void j14_anInvalidWebViewUrlIsReportedToTheCollector() {
        GamebaseException error = GamebaseCore.getInstance().getWebViewManager().validateUrl("not a url", null);
        GatewayTestSupport.await(() -> !reports().isEmpty());
        System.out.println(reports());
        System.out.println(start.server.logCollector.requests);
        assertEquals(7001, error.getCode());
    }
}
