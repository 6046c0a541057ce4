package permission

import android.app.Activity
import android.os.Build

/**
 * Asks the user for runtime permissions on the given activity; the answer arrives at the
 * activity's onRequestPermissionsResult with the request code. Below Android 6 there is nothing
 * to ask.
 */
object PermissionRequester {
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        // Activity.requestPermissions exists only from API 23, so older devices skip it and get no
        // result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode)
        }
    }
}
