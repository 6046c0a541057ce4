/*
 * Carries the terms-agreement update settings: the terms number, the terms version and the
 * per-item agreement values. Callers get a Builder from newBuilder with all three values, may
 * reassign its properties, and then call build.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

import api.ApiEntry

/**
 * 약관동의업데이트 구성 정보입니다.
 */
data class GamebaseUpdateTermsConfiguration(
    val termsSeq: Int,
    val termsVersion: String,
    val contents: List<GamebaseTermsContent>
) : ValueObject() {

    override fun toString(): String = toJsonString() ?: "null"

    @Keep
    class Builder(
        var termsSeq: Int,
        var termsVersion: String,
        var contents: List<GamebaseTermsContent>
    ) {
        /**
         * Reads the builder's properties at call time, so reassigning them afterwards leaves an
         * already-built configuration unchanged.
         */
        fun build(): GamebaseUpdateTermsConfiguration {
            return GamebaseUpdateTermsConfiguration(termsSeq, termsVersion, contents)
        }
    }

    companion object {
        @ApiEntry
        @Keep
        @JvmStatic
        fun newBuilder(
            termsSeq: Int,
            termsVersion: String,
            contents: List<GamebaseTermsContent>
        ): Builder {
            return Builder(termsSeq, termsVersion, contents)
        }
    }

}
