package logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import core.Environment2;
import core.LogLevel;
import cynovio.core.ServiceZone;

import java.util.List;

/**
 * Settings information interface provided by Logger. <br>
 * Logger 서비스의 설정 정보를 제공하는 인터페이스.
 */
public interface LoggerSettings {

    //----------------------------------------------------------------------------------------------
    // Default values for LoggerSettings
    // LoggerSettings의 기본값들
    //----------------------------------------------------------------------------------------------

    /**
     * Default api version.<br>
     * Console 설정에서 API Version을 가져올 수 없을 경우에 기본으로 설정되는 값.
     */
    String DEFAULT_API_VERSION = "0.0.0";

    /**
     * Default value of whether to write the normal log.<br>
     * 일반 로그의 기본 활성화 여부.
     */
    boolean DEFAULT_NORMAL_LOG_ENABLED = true;
    /**
     * Default value of whether to write the session log.<br>
     * 세션 로그의 기본 활성화 여부.
     */
    boolean DEFAULT_SESSION_LOG_ENABLED = true;
    /** Default value of whether to write the crash log.<br>
     * 충돌 로그의 기본 활성화 여부.
     */
    boolean DEFAULT_CRASH_LOG_ENABLED = true;
    /** Default value of whether to filter log level.<br>
     * 로그 레벨 필터링의 기본 활성화 여부.
     */
    boolean DEFAULT_LOG_LEVEL_FILTER_ENABLED = false;
    /** Default value of whether to filter log type.<br>
     * 로그 타입 필터링의 기본 활성화 여부.
     */
    boolean DEFAULT_LOG_TYPE_FILTER_ENABLED = false;
    /** Default value of whether to filter duplicate log.<br>
     * 중복 로그 필터링의 기본 활성화 여부.
     */
    boolean DEFAULT_DUPLICATE_LOG_FILTER_ENABLED = false;
    /**
     * Default value of the expiry of duplicate log filtering.<br>
     * 중복 로그 필터링의 기본 만료 시간.
     */
    long DEFAULT_DUPLICATE_LOG_EXPIRE_TIME = 2;
    /**
     * Default value of whether to collect network insights.<br>
     * 네트워크 사용량 수집의 기본 활성화 여부.
     */
    boolean DEFAULT_NETWORK_INSIGHTS_ENABLED = false;
    /**
     * Default logLevel to be filtered.<br>
     * 로그 레벨 필터링의 기본 로그 레벨.
     */
    LogLevel DEFAULT_FILTER_LOG_LEVEL = LogLevel.DEFAULT_FILTER_LEVEL;
    /**
     * Default list of log types to be filtered.<br>
     * 로그 타입 필터링의 기본 로그 타입 목록.
     */
    List<String> DEFAULT_FILTER_LOG_TYPES = null;
    /**
     * Default Url list to collect network usage.<br>
     * 네트워크 사용량 수집의 기본 URL 목록.
     */
    List<String> DEFAULT_NETWORK_INSIGHTS_URLS = null;

    //----------------------------------------------------------------------------------------------
    // Setting Methods
    // 설정 조회를 위한 메소드
    //----------------------------------------------------------------------------------------------

    /**
     * Gets settings.<br>
     * 설정 정보를 불러온다.
     */
    abstract public void load(@NonNull Context context, @NonNull Environment2 environment,
                              @NonNull ServiceZone serviceZone, @NonNull String appKey);

    /**
     * Gets the settings name.<br>
     * 설정의 이름을 반환한다.
     *
     * @return settings name - 설정 이름
     */
    public String getName();

    //----------------------------------------------------------------------------------------------
    // Setting Check
    // 설정 확인 메소드
    //----------------------------------------------------------------------------------------------

    /**
     * Gets API Version information of Console Settings.<br>
     * Console 설정의 API 버전 정보를 반환한다.
     *
     * @return api version - API 버전
     */
    public String getApiVersion();

    /**
     * Obtains information about whether a log will be written.<br>
     * 일반 로그의 기록 여부 정보를 반환한다.
     *
     * @return true   - enabled normal log<br>일반 로그 기록을 활성 상태로 설정
     *         false  - disabled normal log<br>일반 로그 기록을 비활성 상태로 설정
     */
    public boolean isNormalLogEnabled();

    /**
     * Obtains information about whether a session log will be written.<br>
     * 세션 로그의 기록 여부 정보를 반환한다.
     *
     * @return true   - enabled session log<br>세션 로그 기록을 활성 상태로 설정
     *         false  - disabled session log<br>세션 로그 기록을 비활성 상태로 설정
     */
    public boolean isSessionLogEnabled();

    /**
     * Obtains information about whether a crash log will be written.<br>
     * 충돌 로그의 기록 여부 정보를 반환한다.
     *
     * @return true   - enabled crash log<br>충돌 로그 기록을 활성 상태로 설정
     *         false  - disabled crash log<br>충돌 로그 기록을 비활성 상태로 설정
     */
    public boolean isCrashLogEnabled();

    /**
     * Obtains the log level activation information.<br>
     * 로그 레벨 활성화 정보를 반환한다.
     *
     * @return true   - enabled log level<br>로그 레벨 사용을 활성 상태로 설정
     *         false  - disabled log level<br>로그 레벨 사용을 비활성 상태로 설정
     */
    public boolean isLogLevelFilterEnabled();

    /**
     * Obtains the level information of the log to be filtered.<br>
     * 필터링할 로그의 레벨 정보를 반환한다.
     *
     * @return LogLevel <br>로그 레벨
     */
    public LogLevel getFilterLogLevel();

    /**
     * Obtains the log type activation information.<br>
     * 로그 타입 활성화 정보를 반환한다.
     *
     * @return true   - enabled log type<br>로그 타입 사용을 활성 상태로 설정
     *         false  - disabled log type<br>로그 타입 사용을 비활성 상태로 설정
     */
    public boolean isLogTypeFilterEnabled();

    /**
     * Obtains the name of the log type that will be filtered.<br>
     * 필터링 할 로그 타입의 이름을 반환한다.
     *
     * @return log type name - 로그 타입 이름
     */
    public List<String> getFilterLogTypes();

    /**
     * Obtains the duplicate log activation information.<br>
     * 중복 로그 활성화 정보를 반환한다.
     *
     * @return true   - enabled duplicate log<br>중복 로그 필터링을 활성 상태로 설정
     *         false  - disabled duplicate log<br>중복 로그 필터링을 비활성 상태로 설정
     */
    public boolean isDuplicateLogFilterEnabled();

    /**
     * Obtains the expiration period information of the duplicate logs.<br>
     * 중복 로그의 만료 기간 정보를 반환한다.
     *
     * @return the expired time - 만료 기간
     */
    public long getDuplicateLogExpireTime();

    /**
     * Obtains the NetworkInsights activation information.<br>
     * 네트워크 사용량 수집 활성화 정보를 반환한다.
     *
     * @return true   - enabled NetworkInsights<br>네트워크 사용량 수집을 활성 상태로 설정
     *         false  - disabled NetworkInsights<br>네트워크 사용량 수집을 비활성 상태로 설정
     */
    public boolean isNetworkInsightsEnabled();

    /**
     * Obtains the URL list of NetworkInsights URL.<br>
     * 네트워크 사용량 수집을 위한 URL 목록을 반환한다.
     *
     * @return URL list - URL 목록
     */
    public List<String> getNetworkInsightsUrls();
}
