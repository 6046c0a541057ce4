/*
 * Pairs a localized string container with a SUCCESS or FAIL status and an optional exception, and
 * instances can only be built through the factory methods. The raw-string constructor wraps
 * non-null text in a LocalizedStringContainer, and a null container is replaced by a default one,
 * so gamebaseStrings is never null.
 */
package com.pridalio.android.gamebase.language

import app.localization.LocalizedStringContainer

class LocalizedStringsResult private constructor(gamebaseStrings: LocalizedStringContainer?, val status: Status, val exception: Exception? = null) {
    private constructor(raw: String?, status: Status, e: Exception? = null) : this(if (raw == null) null else LocalizedStringContainer(raw), status, e)

    enum class Status {
        SUCCESS,
        FAIL,
    }

    val gamebaseStrings: LocalizedStringContainer = gamebaseStrings ?: LocalizedStringContainer()
    /**
     * Identity comparison works because enum constants are singletons.
     */
    val isSuccess: Boolean get() = status === Status.SUCCESS

    companion object LocalizedStringsResultFactory {
        fun success(gamebaseLocalizedStringContainer: LocalizedStringContainer): LocalizedStringsResult = LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.SUCCESS)
        fun failure(gamebaseStrings: LocalizedStringContainer?, e: Exception? = null): LocalizedStringsResult = LocalizedStringsResult(gamebaseStrings, Status.FAIL, e)
        fun successFromString(localizedStringsRaw: String): LocalizedStringsResult = LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS)
        fun failureFromString(raw: String?, e: Exception? = null): LocalizedStringsResult = LocalizedStringsResult(raw, Status.FAIL, e)
    }
}
