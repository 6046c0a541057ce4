/*
 * Defines a module-internal log tag string.
 */
package com.pridalio.android.ralbedor.ui

internal const val logTag = "RalbeDorToast"
