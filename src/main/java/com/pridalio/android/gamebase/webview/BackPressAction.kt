/*
 * Maps each back-press behaviour to its integer code, 0 through 2.
 */
package com.pridalio.android.gamebase.webview

internal enum class BackPressAction(val value: Int) {
    IGNORE(0),
    GO_BACK_OR_CLOSE(1),
    ALWAYS_CLOSE(2),
    ;
}
