/*
 * Requires implementers to expose a nullable adapter version string.
 */
package com.pridalio.android.gamebase.base.purchase

interface Purchasable {
    val adapterVersion: String?
}
