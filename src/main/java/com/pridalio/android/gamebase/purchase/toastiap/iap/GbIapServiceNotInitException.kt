/*
 * Exception carrying a message and an optional cause; the one-argument constructor delegates with
 * a null cause.
 */
package com.pridalio.android.gamebase.purchase.toastiap.iap

internal class GbIapServiceNotInitException : Exception {

    constructor(message: String) : this(message, null)

    constructor(message: String, cause: Throwable?) : super(message, cause)
}
