package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * 각 항목 별 약관의 정보조회 결과 객체입니다.
 * 이용약관 조회 결과 객체에 약관동의 항목의 정보를 나타내기 위해 사용됩니다.
 *
 */
data class GamebaseTermsContentDetail(
    val termsContentSeq: Int = -1,
    val name: String?,
    val required: Boolean,
    val agreePush: String?,
    val agreed: Boolean,
    val node1DepthPosition: Int = -1,
    val node2DepthPosition: Int = -1,
    val detailPageUrl: String?
) : ValueObject() {

    override fun toString(): String = toJsonString() ?: "null"
}
