/*
 * Holds one full set of logger settings as public mutable fields that subclasses fill in their
 * constructors or load methods and that the LoggerSettings getters return directly. Until a
 * subclass assigns them, the fields keep Java defaults: every switch is false, the level and both
 * lists are null, the expire time is 0, and apiVersion is null. copyFrom overwrites every field,
 * name included, from any LoggerSettings, so one object can take over another's values. toString
 * renders the same fields as a multi-line text block.
 */
package logger.settings;

import androidx.annotation.NonNull;

import core.LogLevel;

import java.util.List;

/**
 * Logger의 기본 설정 정보를 실질적으로 관리하는 클래스.<br>
 * {@link LoggerSettings}에 정의된 동작의 구현은 각각의 서브 클래스에서 상속받아 오버라이드하여 구현한다.<br>
 * 기본적으로 모든 필터링 기능은 꺼져 있으며, 서브 클래스에서 상속받아 재정의하여 설정한다.
 */
public abstract class BaseSettings implements LoggerSettings {
    /**
     * Label of the settings source, set by each subclass constructor to its NAME constant; it is
     * public and non-final, so copyFrom can replace it with the source object's name.
     */
    public String name;

    //----------------------------------------------------------------------------------------------
    // Logger Settings Information
    // 설정 정보
    //----------------------------------------------------------------------------------------------
    public String apiVersion = null;
    /**
     * The three log-category switches stay false here, so a subclass that never assigns them
     * writes no normal, session or crash logs.
     */
    public boolean normalLogEnabled;
    public boolean sessionLogEnabled;
    public boolean crashLogEnabled;

    /**
     * Filter switches; each pairs with a value below (level, type list, expire time) that only
     * matters when its switch is true.
     */
    public boolean logLevelFilterEnabled;
    public boolean logTypeFilterEnabled;
    public boolean duplicateLogFilterEnabled;

    public LogLevel filterLogLevel;
    public List<String> filterLogTypes;
    /**
     * Expire time of the duplicate filter; it is 0 unless a subclass assigns it, while
     * DefaultSettings and entries read by PreferencesSettings without this key use the interface
     * default of 2.
     */
    public long duplicateLogExpireTime;

    /**
     * NetworkInsights switch and its URL list; the list may be null, which
     * PreferencesSettings.save treats as absent and skips.
     */
    public boolean networkInsightsEnabled;
    public List<String> networkInsightsUrls;

    //----------------------------------------------------------------------------------------------
    // Constructor
    // 생성자 
    //----------------------------------------------------------------------------------------------
    public BaseSettings(@NonNull String name) {
        // Only the name is set here; every other field is left for the subclass to assign.
        this.name = name;
    }

    //----------------------------------------------------------------------------------------------
    // Setting Check Methods
    // 설정 확인 메소드
    //----------------------------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * {@inheritDoc}
      */
    @Override
    public boolean isNormalLogEnabled() {
        return normalLogEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSessionLogEnabled() {
        return sessionLogEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCrashLogEnabled() {
        return crashLogEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLogLevelFilterEnabled() {
        return logLevelFilterEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDuplicateLogFilterEnabled() {
        return duplicateLogFilterEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLogTypeFilterEnabled() {
        return logTypeFilterEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isNetworkInsightsEnabled() {
        return networkInsightsEnabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        // Returns the stored reference itself, so changing the returned list, where the list
        // allows it, changes these settings too.
        return networkInsightsUrls;
    }

    //----------------------------------------------------------------------------------------------
    // Extra Methods
    // 기타 메소드
    //----------------------------------------------------------------------------------------------
    public void copyFrom(@NonNull LoggerSettings settings) {
        // Takes the source's name as well, so after copying, getName reports where the values came
        // from; for example, a ConsoleSettings that falls back to stored values then reports
        // "Preferences".
        name = settings.getName();
        apiVersion = settings.getApiVersion();

        normalLogEnabled = settings.isNormalLogEnabled();
        sessionLogEnabled = settings.isSessionLogEnabled();
        crashLogEnabled = settings.isCrashLogEnabled();

        logLevelFilterEnabled = settings.isLogLevelFilterEnabled();
        logTypeFilterEnabled = settings.isLogTypeFilterEnabled();
        duplicateLogFilterEnabled = settings.isDuplicateLogFilterEnabled();

        filterLogLevel = settings.getFilterLogLevel();
        // Assigns the returned list references rather than copying elements, so with the shown
        // subclasses both objects share the same list objects.
        filterLogTypes = settings.getFilterLogTypes();
        duplicateLogExpireTime = settings.getDuplicateLogExpireTime();

        networkInsightsEnabled = settings.isNetworkInsightsEnabled();
        networkInsightsUrls = settings.getNetworkInsightsUrls();
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation, and the lists print in their
        // own toString form.
        return "========================= Logger Settings =========================\n"
            + "Name: " + name + "\n"
            + "-------------------------------------------------------------------\n"
            + "ApiVersion: " + apiVersion + "\n"
            + "-------------------------------------------------------------------\n"
            + "Enabled Normal Log: " + normalLogEnabled + "\n"
            + "Enabled Session Log: " + sessionLogEnabled + "\n"
            + "Enabled Crash Log: " + crashLogEnabled + "\n"
            + "-------------------------------------------------------------------\n"
            + "Enabled Log Level Filter: " + logLevelFilterEnabled + "\n"
            + "Filter Log Level: " + filterLogLevel + "\n"
            + "-------------------------------------------------------------------\n"
            + "Enabled Log Type Filter: " + logTypeFilterEnabled + "\n"
            + "Filter Log Types: " + filterLogTypes + "\n"
            + "-------------------------------------------------------------------\n"
            + "Enabled Duplicate Log Filter: " + duplicateLogFilterEnabled + "\n"
            + "Duplicated Log Expired Time: " + duplicateLogExpireTime + "\n"
            + "-------------------------------------------------------------------\n"
            + "Enabled Network Insights: " + networkInsightsEnabled + "\n"
            + "NetworkInsights Urls: " + networkInsightsUrls + "\n"
            + "===================================================================\n";
    }
}
