/*
 * Lists the twelve placements for the floating close button, with three on each side.
 */
package com.pridalio.android.gamebase.webview

public enum class WebViewPopupFloatingCloseButtonPosition {
    TOP_CENTER,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_CENTER,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM;
}
