package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

import api.ApiEntry

/**
 * 개별 약관의 동의 성공 여부 값을 나타내는 객체입니다.
 * 약관동의업데이트 구성 정보에 사용되며 [GamebaseTermsContentDetail] 객체의 termsContentSeq, agreed 값을 담습니다.
 *
 */
data class GamebaseTermsContent(
    val termsContentSeq: Int = -1,
    var agreed: Boolean
) : ValueObject() {

    override fun toString(): String = toJsonString() ?: "null"

    companion object {
        @ApiEntry
        @Keep
        @JvmStatic
        fun from(value: GamebaseTermsContentDetail?): GamebaseTermsContent? {
            // A null detail gives null, otherwise only termsContentSeq and agreed are copied into
            // the update entry.
            return value?.let {
                return GamebaseTermsContent(it.termsContentSeq, it.agreed)
            }
        }
    }

}
