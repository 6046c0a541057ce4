package retryrule;

import static org.junit.Assert.assertEquals;

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer;

import org.junit.Test;

import kotlin.Unit;

/**
 * The retry rules that hold back the internal report's repeated reports: LinearRule, BackoffRule,
 * DailyRule, DailyFixedRule and ChainedRule. Each event runs the rule at a given time on the record
 * that the rule keeps, as ignoreDuplicatedCommand does with the preferences.
 */
public class InternalReportRetryRulesTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private ReportedInfoContainer record;
    private int sent;
    private int held;

    /** An event at the given time: the rule sends it or holds it back; returns how many were sent so far. */
    private int event(RetryRule rule, long time) {
        rule.tryExecute(time, record,
                saved -> {
                    record = saved;
                    return Unit.INSTANCE;
                },
                () -> {
                    record = null;
                    return Unit.INSTANCE;
                },
                () -> {
                    sent++;
                    return Unit.INSTANCE;
                },
                () -> {
                    held++;
                    return Unit.INSTANCE;
                },
                null);
        return sent;
    }

    /** LinearRule: every fifth event in a row is sent, then the count starts again. */
    @Test
    public void linearRuleSendsEveryFifthEvent() {
        LinearRule rule = new LinearRule(5);
        for (int i = 1; i <= 4; i++) {
            assertEquals(0, event(rule, i));
        }
        assertEquals(1, event(rule, 5));
        assertEquals(null, record);
        for (int i = 6; i <= 9; i++) {
            assertEquals(1, event(rule, i));
        }
        assertEquals(2, event(rule, 10));
    }

    /**
     * BackoffRule sends the first event, holds the next ones for a day, then sends again with a wait
     * that doubles while events keep coming; DailyRule (sending nothing when it steps up) sends
     * again only after a quiet spell longer than its wait, and DailyFixedRule after a quiet spell
     * of a day, whatever its step.
     */
    @Test
    public void backoffAndDailyRulesHoldBackEventsThatKeepComing() {
        BackoffRule backoff = new BackoffRule();
        assertEquals(1, event(backoff, 0));
        assertEquals(1, event(backoff, HOUR));
        assertEquals(2, event(backoff, DAY + HOUR));
        assertEquals(1, record.getIntervalStep());
        assertEquals(2, event(backoff, DAY + 2 * HOUR));
        assertEquals(2, event(backoff, 2 * DAY + 2 * HOUR));
        assertEquals(3, event(backoff, 3 * DAY + 2 * HOUR));

        record = null;
        sent = 0;
        DailyRule daily = new DailyRule();
        assertEquals(1, event(daily, 0));
        assertEquals(1, event(daily, HOUR));
        assertEquals(1, event(daily, DAY + HOUR));
        assertEquals(1, event(daily, DAY + 2 * HOUR));
        assertEquals(2, event(daily, 10 * DAY));
        assertEquals(0, record.getIntervalStep());

        record = null;
        sent = 0;
        DailyFixedRule fixed = new DailyFixedRule();
        assertEquals(1, event(fixed, 0));
        assertEquals(1, event(fixed, HOUR));
        assertEquals(1, event(fixed, DAY + HOUR));
        assertEquals(1, record.getIntervalStep());
        assertEquals(2, event(fixed, 3 * DAY));
    }

    /**
     * ChainedRule sends at most one event an hour during the first day (the rest are held back, and
     * the rule says so), then backs off as BackoffRule does.
     */
    @Test
    public void chainedRuleSendsHourlyOnTheFirstDayThenBacksOff() {
        ChainedRule chained = new ChainedRule();
        assertEquals(1, event(chained, 0));
        assertEquals(1, event(chained, HOUR / 2));
        assertEquals(1, held);
        assertEquals(2, event(chained, 2 * HOUR));
        assertEquals(2, event(chained, 2 * HOUR + 1));
        assertEquals(3, event(chained, DAY + HOUR));
        assertEquals(1, record.getIntervalStep());
        assertEquals(3, event(chained, DAY + 3 * HOUR));
        assertEquals(2, held);
    }
}
