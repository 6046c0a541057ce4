package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

class LanguageByLaunching : ValueObject() {
    // 단말 언어
    var deviceLanguage: String? = null

    // 지원하는 언어셋 중 앱 진입시 사용할 언어
    var defaultLanguage: String? = null

    companion object LanguageByLaunchingFactory {
        // 런처에서 보내는 다국어 정보에 접근하기 위한 키
        private const val ERROR_KEY = "language"

        fun fromException(exception: GamebaseException): LanguageByLaunching? {
            var languageByLaunching: LanguageByLaunching? = null
            try {
                // Any missing or unparsable "language" extra leaves the result null instead of
                // throwing.
                languageByLaunching = ValueObject.fromJson(exception.getExtraString(ERROR_KEY), LanguageByLaunching::class.java)
            } catch (ignore: Exception) {
                // json parse exception
            }
            return languageByLaunching
        }
    }
}
