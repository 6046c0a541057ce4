package app.util4

import com.pridalio.android.ralbedor.ServerType

/**
 * Returns the version of the SDK with a suffix
 *
 * @param serverType the server type
 * @param sdkVersion the version
 *
 * @return Version number with a suffix
 */
internal fun getVersionWithSuffix(serverType: ServerType, sdkVersion: String): String {
    // Only ALPHA gets the "-a" suffix; for example "1.2.0" becomes "1.2.0-a", and every other
    // server type returns the version unchanged.
    return if (serverType == ServerType.ALPHA) "$sdkVersion-a" else sdkVersion
}
