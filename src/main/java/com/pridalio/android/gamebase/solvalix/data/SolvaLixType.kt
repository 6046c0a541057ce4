/*
 * Kinds of notice whose next-show times are stored separately.
 */
package com.pridalio.android.gamebase.solvalix.data

internal enum class SolvaLixType {
    ROLLING,
    POPUP
}
