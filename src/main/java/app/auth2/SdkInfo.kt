/*
 * Holds the SDK version string as a compile-time constant.
 */
package app.auth2

object SdkInfo {

    const val VERSION = "2.66.3"
}
