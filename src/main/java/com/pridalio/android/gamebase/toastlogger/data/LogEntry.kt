package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.error.Validate
import core.LogEvent
import core.LogLevel as CoreLogLevel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

/**
 * LogEntry는 로그에 담기는 정보를 함축하는 데이터 클래스이다.
 *
 * @property mData LogEntry에 들어갈 원본 데이터
 * @property mUserField LogEntry에 들어갈 사용자 필드 항목들(key-value)
 */
class LogEntry {
    private val mData: MutableMap<String, Any?>
    private var mUserField: MutableMap<String, Any>? = null

    /**
     * Builder 클래스에서 LogEntry 정보를 조립하기 위해 전달 받아오는 멤버함수
     * @param builder [LogEntry.Builder] 객체
     */
    private constructor(builder: Builder) {
        // Keys here are the names toString emits and the typed getters cast from; a renamed key
        // makes those getters throw on cast.
        mData = HashMap()
        mData["logType"] = builder.mLogType
        mData["logLevel"] = builder.mLogLevel
        mData["body"] = builder.mLogMessage
        // createTime is taken when the entry is constructed, not when the builder was configured.
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = builder.mTransactionId

        // Shares the builder's map rather than copying it, so later builder setUserField calls
        // also change this entry.
        mUserField = builder.mUserField
    }

    /**
     * Logger sdk 에서 전달받은 로그 객체로 LogEntry 객체를 생성하기 위한 멤버함수
     * @param log [core.LogEvent] 객체
     */
    internal constructor(log: LogEvent) {
        mData = HashMap()
        mData["logType"] = log.logType
        // Converts the core level so the logLevel getter's cast to LogLevel succeeds.
        mData["logLevel"] = log.logLevel.toGbLogLevel()
        mData["body"] = log.message
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = log.transactionId

        // Keeps the map held by the LogEvent; setUserField on this entry writes into that same
        // map.
        mUserField = log.userFields
    }

    internal fun getData(key: String): Any? = mData[key]

    internal val allData: Map<String, Any?> get() = mData

    /**
     * These getters assume the stored values are non-null; a null from a LogEvent field throws
     * here.
     */
    val logType: String get() = mData["logType"] as String
    val logLevel: LogLevel get() = mData["logLevel"] as LogLevel
    val logMessage: String get() = mData["body"] as String
    val createTime: Long get() = mData["createTime"] as Long
    val transactionId: String get() = mData["transactionID"] as String

    /**
     * 사용자 필드 값 중 key에 해당하는 값을 반환하는 함수
     * @param key 사용자 지정 필드에 등록한 키 값
     * @return 해당 키에 대한 value 값(없으면 null)
     */
    fun getUserField(key: String?): Any? = mUserField?.let { if (key != null) mUserField!![key] else null }
    val userFields: Map<String, Any>? get() = mUserField
    // String 타입 이외에 다른 타입을 가진 사용자 필드 역시 사용할 수 있도록 제약을 두지 않음.

    /**
     * 사용자 지정 필드를 추가하거나 이미 존재하는 필드의 값을 덮어씌우는 함수
     * @param key 사용자 지정 필드에 등록할 키 값
     * @param value key에 해당하는 value
     */
    fun setUserField(key: String?, value: Any?) {
        // Null keys or values are silently dropped, keeping the map free of nulls to match
        // Map<String, Any>.
        if (key != null && value != null) {
            if (mUserField == null) {
                mUserField = HashMap()
            }
            mUserField!![key] = value
        }
    }

    /**
     * 사용자 지정 필드를 추가하거나 이미 존재하는 필드의 값을 덮어씌우는 함수
     * @param map 키-값이 등록되어 있는 Map
     */
    fun setUserFields(map: Map<String, Any>?) {
        // An empty or null map leaves mUserField unchanged and does not create an empty map.
        if (map != null && !map.isEmpty()) {
            if (mUserField == null) {
                mUserField = HashMap()
            }
            mUserField!!.putAll(map)
        }
    }

    override fun toString(): String {
        try {
            // Serialisation errors fall back to Object.toString instead of propagating.
            val userObj = if (mUserField != null) JsonUtil.toJSONObject(mUserField) as JSONObject else null
            // logLevel is replaced by its name only, and userFields is omitted when null because
            // putOpt skips null values.
            return JSONObject(mData).putOpt("logLevel", logLevel.name).putOpt("userFields", userObj).toString(2)
        } catch (e: JSONException) {
            e.printStackTrace()
            return super.toString()
        }
    }

    /**
     * LogEntry를 생성하는데 사용되는 LogEntry builder
     * LogEntry의 속성은 logType, logLevel, logMessage, transactionId 가 있음
     * @property mLogType LogEntry에 들어갈 로그 타입
     * @property mLogLevel LogEntry에 들어갈 로그 레벨
     * @property mLogMessage LogEntry에 들어갈 로그 메세지
     * @property mTransactionId LogEntry에 들어갈 트랜젝션 아이디
     * @property mUserField LogEntry에 들어갈 사용자 필드 항목들(key-value)
     */
    class Builder {
        /**
         * Defaults let build() succeed with no setters called: type "NORMAL", core NONE level,
         * empty message, random transaction id.
         */
        var mLogType: String? = "NORMAL"
        var mLogLevel: LogLevel? = CoreLogLevel.NONE.toGbLogLevel()
        var mLogMessage: String? = ""
        /**
         * Each builder gets its own UUID, so entries from separate builders are not grouped unless
         * an id is set.
         */
        var mTransactionId: String? = UUID.randomUUID().toString()
        var mUserField: MutableMap<String, Any>? = null

        /**
         * 로그의 구분을 나타내는 타입을 설정하는 함수
         * @param type 구분하고자 하는 로그의 타입
         * @return 각 속성에 대한 값이 포함되어있는 [LogEntry.Builder] 객체
         */
        fun setLogType(type: String?): Builder = this.apply {
            // Null or empty types are ignored, keeping the previous value so build() validation
            // does not fail.
            if (!type.isNullOrEmpty()) {
                mLogType = type
            }
        }

        /**
         * 연동 측에서 구분하기 위한 각각의 삽입된 로그 이벤트에 대한 LogLevel을 설정하는 함수
         * @param level 구분하고자 하는 로그의 레벨
         * @return 각 속성에 대한 값이 포함되어있는 [Builder] 객체
         * @see LogLevel
         */
        fun setLogLevel(level: LogLevel?): Builder = this.apply {
            if (level != null) {
                mLogLevel = level
            }
        }

        /**
         * 로그의 메시지를 설정하는 함수
         * @param message 로그에 담을 message
         * @return 각 속성에 대한 값이 포함되어있는 [Builder] 객체
         */
        fun setLogMessage(message: String?): Builder = this.apply {
            // An empty message is accepted here, unlike type and transaction id.
            if (message != null) {
                mLogMessage = message
            }
        }

        /**
         * 관련 있는 로그들을 묶기 위한 용도로 트랜젝션 아이디를 설정하는 함수
         * @param id 트랜젝션 아이디
         * @return 각 속성에 대한 값이 포함되어있는 [Builder] 객체
         */
        fun setTransactionId(id: String?): Builder = this.apply {
            // Null or empty ids are ignored and the generated UUID is kept.
            if (!id.isNullOrEmpty()) {
                mTransactionId = id
            }
        }

        /**
         * 사용자 지정 필드를 추가하거나 이미 존재하는 필드의 값을 덮어씌우는 함수
         * @param key 사용자 지정 필드에 등록할 키 값
         * @param value key에 해당하는 value
         * @return 각 속성에 대한 값이 포함되어있는 [Builder] 객체
         */
        fun setUserField(key: String?, value: Any?): Builder = this.apply {
            if (key != null && value != null) {
                if (mUserField == null) {
                    mUserField = HashMap()
                }
                mUserField!![key] = value
            }
        }

        /**
         * 사용자 지정 필드를 추가하거나 이미 존재하는 필드의 값을 덮어씌우는 함수
         * @param map 키-값이 등록되어 있는 Map
         * @return 각 속성에 대한 값이 포함되어있는 [Builder] 객체
         */
        fun setUserFields(map: Map<String, Any>?): Builder = this.apply {
            if (map != null && !map.isEmpty()) {
                if (mUserField == null) {
                    mUserField = HashMap()
                }
                mUserField!!.putAll(map)
            }
        }

        /**
         * LogEntry를 생성하는 함수
         * @return Log를 전송할 때 사용하는 [LogEntry] 객체
         */
        fun build(): LogEntry {
            // The fields are public vars and can be assigned null directly, so build() still
            // validates them.
            Validate.requireNonEmptyString(mLogType, "Log type cannot be null or empty.")
            Validate.requireNonNull(mLogLevel, "Log level cannot be null.")
            Validate.requireNonNull(mLogMessage, "Log message cannot be null.")
            Validate.requireNonEmptyString(mTransactionId, "Log transaction id cannot be null or empty.")
            return LogEntry(this)
        }
    }

    companion object {
        /**
         * Builder 객체를 생성하는 정적 함수
         * @return Log의 각 속성들을 등록시켜줄 LogEntry의 Builder 객체
         * @see LogEntry.Builder
         * @see LogEntry
         */
        fun newBuilder(): Builder = Builder()
    }
}
