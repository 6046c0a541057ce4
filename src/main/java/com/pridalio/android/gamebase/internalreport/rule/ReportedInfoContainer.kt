/*
 * Holds a report's first and last issue times, whether an issue occurred, and an interval step,
 * and is serialized to and from JSON through ValueObject.
 */
package com.pridalio.android.gamebase.internalreport.rule

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject
import kotlin.jvm.JvmStatic

/**
 * 시도 횟수와 시간 정보를 가진 컨테이너
 * @suppress
 */
internal data class ReportedInfoContainer(
        val initIssueTime: Long,
        val lastIssueTime: Long = 0,
        val issueOccurred: Boolean = false,
        val intervalStep: Int = 0): ValueObject() {
    override fun toString(): String {
        return this.toJsonString() ?: "null"
    }

    companion object {

        @JvmStatic
        @Keep
        fun from(source: String?): ReportedInfoContainer? =
                try {
                    // Null, empty or unparsable input, including any exception thrown by fromJson,
                    // yields null rather than throwing.
                    if (source.isNullOrEmpty()) null else ValueObject.fromJson(source, ReportedInfoContainer::class.java)
                } catch (e: Exception) {
                    null
                }

    }
}
