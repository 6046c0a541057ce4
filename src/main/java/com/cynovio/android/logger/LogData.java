package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import core.Environment2;
import core.LogLevel;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map where every put and putAll passes through sanitizeValue. Stored values are therefore null,
 * Number, String, a filtered Map under a "_" key, or a toString() result.
 */
public class LogData extends HashMap<String, Object> {

    private static final long serialVersionUID = 3721944969307887185L;
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_VERSION = "projectVersion";
    public static final String LOG_VERSION = "logVersion";
    public static final String LOG_TYPE = "logType";
    public static final String LOG_SOURCE = "logSource";
    public static final String LOG_LEVEL = "logLevel";
    public static final String BODY = "body";
    public static final String SEND_TIME = "sendTime";
    public static final String CREATE_TIME = "createTime";
    public static final String BULK_INDEX = "lncBulkIndex";
    public static final String TRANSACTION_ID = "transactionID";

    public LogData() {
        super();
    }

    public LogData(@NonNull Map<String, Object> prevData) {
        super(prevData);
    }

    /**
     * 로그 생성시각을 반환합니다.
     *
     * @return 로그 생성시각
     */
    public long getCreateTime() {
        // Cast to Long holds only because setCreateTime boxes a long. A value put as an Integer
        // would throw ClassCastException here.
        Long createTime = (Long) get(CREATE_TIME);
        if (createTime == null) {
            return 0L;
        }
        return createTime;
    }

    /**
     * 로그 데이터를 필터링합니다.
     */
    @Nullable
    public final Object sanitizeValue(@Nullable String key, @Nullable Object object) {
        if (object == null) {
            return null;
        } else if (object instanceof Serializable) {
            if ((object instanceof Number) || (object instanceof String)) {
                return object;
            } else if (object instanceof Map && key != null && key.length() > 0 && key.charAt(0) == '_') {
                Map result = new HashMap();
                Map map = (Map) object;
                for (Object mapKey : map.keySet()) {
                    if (mapKey instanceof String) {
                        String strKey = (String) mapKey;
                        Object value = sanitizeValue(strKey, map.get(mapKey));
                        if (value != null) {
                            result.put(strKey, value);
                        }
                    }
                }
                return result;
            } else {
                return object.toString();
            }
        } else {
            return object.toString();
        }
    }

    public void setCreateTime(long createTime) {
        put(CREATE_TIME, createTime);
    }

    /**
     * 로그 포멧 버전을 설정합니다.
     *
     * @param version 버전
     */
    public void setLogVersion(@NonNull Environment2 version) {
        put(LOG_VERSION, version.getValue());
    }

    /**
     * 로그 레벨을 설정합니다.
     *
     * @param level 로그 레벨
     */
    public void setLogLevel(@NonNull LogLevel level) {
        put(LOG_LEVEL, level.getValue());
    }

    /**
     * 로그 본문을 설정합니다.
     *
     * @param body 로그 본문
     */
    public void setBody(@NonNull String body) {
        put(BODY, body);
    }

    /**
     * 로그 레벨을 가져옵니다.
     *
     * @return 로그 레벨
     */
    @Nullable
    public LogLevel getLogLevel() {
        String logLevel = (String) get(LOG_LEVEL);
        if (logLevel == null || logLevel.isEmpty()) {
            return null;
        }
        return LogLevel.fromValue(logLevel);
    }

    @Nullable
    @Override
    public Object put(@Nullable String s, @Nullable Object o) {
        // Runs sanitizeValue even for constructor-free puts. Note that the copy constructor's
        // super(prevData) goes through HashMap's own copying, which may skip this.
        return super.put(s, sanitizeValue(s, o));
    }

    /**
     * 로그 전송시각을 설정합니다.
     *
     * @param sendTime 로그 전송시각
     */
    public void setSendTime(long sendTime) {
        put(SEND_TIME, sendTime);
    }

    /**
     * 로그 제출자를 설정합니다.
     *
     * @param source 제출자
     */
    public void setLogSource(@NonNull String source) {
        put(LOG_SOURCE, source);
    }

    /**
     * 로그 본문을 반환합니다.
     *
     * @return 로그 본문
     */
    @Nullable
    public String getBody() {
        return (String) get(BODY);
    }

    /**
     * 로그 타입을 설정하빈다.
     *
     * @param type 로그 타입
     */
    public void setLogType(@NonNull String type) {
        put(LOG_TYPE, type);
    }

    /**
     * 로그 제출자를 반환합니다.
     *
     * @return 제출자
     */
    @Nullable
    public String getLogSource() {
        return (String) get(LOG_SOURCE);
    }

    /**
     * 프로젝트 이름을 설정합니다.
     *
     * @param name 프로젝트 이름
     */
    public void setProjectName(@NonNull String name) {
        put(PROJECT_NAME, name);
    }

    /**
     * 로그 타입을 반환합니다.
     *
     * @return 로그 타입
     */
    @Nullable
    public String getLogType() {
        return (String) get(LOG_TYPE);
    }

    /**
     * 프로젝트 버전을 설정합니다.
     */
    public void setProjectVersion(@NonNull String version) {
        put(PROJECT_VERSION, version);
    }

    @Override
    public void putAll(@NonNull Map<? extends String, ?> m) {
        for (String key : m.keySet()) {
            put(key, m.get(key));
        }
    }

    /**
     * 로그 포멧 버전을 반환합니다.
     *
     * @return 로그 포멧 버전
     */
    @Nullable
    public Environment2 getLogVersion() {
        String version = (String) get(LOG_VERSION);
        if (version == null || version.isEmpty()) {
            return null;
        }
        return Environment2.fromValue(version);
    }

    /**
     * 트랜잭션 아이디를 임의로 설정할 경우 사용합니다.
     *
     * @param tid 트랜잭션 아이디
     */
    public void setTransactionId(@NonNull String tid) {
        put(TRANSACTION_ID, tid);
    }

    /**
     * 프로젝트 이름을 반환합니다.
     *
     * @return 프로젝트 이름
     */
    @Nullable
    public String getProjectName() {
        return (String) get(PROJECT_NAME);
    }

    /**
     * 프로젝트 버전을 반환합니다.
     *
     * @return 프로젝트 버전
     */
    @Nullable
    public String getProjectVersion() {
        return (String) get(PROJECT_VERSION);
    }

    /**
     * 로그 전송시간을 반환합니다.
     *
     * @return 로그 전송시간
     */
    public long getSendTime() {
        // Reads any Number, so a value restored as an Integer or Double still works, unlike
        // getCreateTime. A missing or non-numeric value gives 0.
        Object sendTime = get(SEND_TIME);
        if (sendTime instanceof Number) {
            return ((Number) sendTime).longValue();
        }
        return 0L;
    }

    /**
     * 트랜잭션 아이디를 반환합니다.
     *
     * @return 트랜잭션 아이디
     */
    @Nullable
    public String getTransactionId() {
        return (String) get(TRANSACTION_ID);
    }
}
