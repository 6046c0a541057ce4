package listener;

/**
 * What GamebaseAnalytics keeps in its listener set; each kind below hears its own results.
 */
public interface AnalyticsListener {
}
