/*
 * Empty final class: it declares no fields, methods or constructors.
 */
package com.cynovio.android.crash.ndk;

public final class NdkHelper {
}
