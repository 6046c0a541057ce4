/*
 * Defines three scheme type constants; name and valueOf use these exact lowercase names.
 */
package com.pridalio.android.gamebase.protocol

internal enum class OpenContactSchemeType {
    showwebview,
    openbrowser,
    loadurl;
}
