package com.pridalio.android.gamebase.toastlogger

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

/**
 * Toast Logger를 초기화하기 위한 Configuration 정보를 담는 클래스
 */
class LoggerConfiguration private constructor(
    val appKey: String,
    val enableCrashReporter: Boolean,
    val zoneType: String
) : ValueObject() {

    /**
     * Toast Logger Configuration Builder 생성 클래스
     * @param appKey 콘솔에서 발급 받은 로그 수집시 사용하는 app key
     * @param enableCrashReporter crash reporter 활성화 여부
     */
    @Keep
    data class Builder(
        private val appKey: String,
        private val enableCrashReporter: Boolean
    ) {
        /**
         * Defaults to "real" when neither the three-argument constructor nor setZoneType supplies
         * a value.
         */
        private var zoneType: String = "real"

        /**
         * zoneType을 함께 지정하는 생성자
         * @param zoneType Logger server zone type
         */
        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            // The secondary constructor runs after the primary one, so this assignment replaces
            // the "real" default.
            this.zoneType = zoneType
        }

        /**
         * @param zoneType Logger server zone type
         */
        fun setZoneType(zoneType: String): Builder = this.apply {
            // zoneType is a var outside the data-class constructor, so equals, hashCode and copy
            // ignore it; copy() resets it to "real".
            this.zoneType = zoneType
        }

        /**
         * LoggerConfiguration을 생성하는 빌더함수
         * @return 설정 값으로 생성된 [LoggerConfiguration] 객체
         */
        fun build(): LoggerConfiguration = LoggerConfiguration(appKey, enableCrashReporter, zoneType)
    }

    /**
     * JvmOverloads gives Java callers both newBuilder(appKey) and newBuilder(appKey,
     * enableCrashReporter), with crash reporting on by default.
     */
    companion object {

        /**
         * Toast Logger Configuration Builder 생성함수
         * @param appKey 로그 수집시 사용하는 app key
         * @param enableCrashReporter crash reporter 활성화 여부(default = true)
         * @return [Builder] 객체
         */
        @JvmStatic
        @Keep
        @JvmOverloads
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder = Builder(appKey, enableCrashReporter)
    }
}
