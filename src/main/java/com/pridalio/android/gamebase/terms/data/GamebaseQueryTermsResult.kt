package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

import api.ApiEntry

/**
 * 이용약관 조회 결과 객체 입니다.
 * 이용약관 조회 API를 통해 이용약관 조회의 결과를 알 수 있으며 해당 결과 값은 업데이트 API 요청에 대한 정보를 포함합니다.
 * (termsSeq: 약관번호, contents: 개별 약관동의 항목의 리스트)
 *
 */
data class GamebaseQueryTermsResult(
    val termsSeq: Int,
    val termsVersion: String,
    val termsCountryType: String,
    val contents: List<GamebaseTermsContentDetail>
) : ValueObject() {

    /**
     * Falls back to the literal text "null" when JSON conversion yields nothing.
     */
    override fun toString(): String = toJsonString() ?: "null"

    companion object {
        @ApiEntry
        @Keep
        @JvmStatic
        fun from(value: String?): GamebaseQueryTermsResult? {
            // Null and empty input both return null here, so JSON parsing is never attempted on an
            // empty string.
            if (null == value || 0 == value.length) {
                return null
            }

            // Any parse failure also becomes null, so callers cannot tell malformed JSON from
            // missing input.
            return try {
                ValueObject.fromJson<GamebaseQueryTermsResult>(value, GamebaseQueryTermsResult::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
