package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * 로그 레벨을 표현하는 데이터 클래스
 *
 * @property name 로그 레벨의 이름
 * @property priority 우선순위
 */
data class LogLevel internal constructor(
    /** 로그 레벨의 이름 */
    val name: String,
    /** 로그 레벨이 일치하는지 확인할 때 비교에 사용되는 숫자 */
    val priority: Int
) : ValueObject() {
    /**
     * Prints as JSON through ValueObject rather than the data-class default format.
     */
    override fun toString(): String = toJsonString()
}
