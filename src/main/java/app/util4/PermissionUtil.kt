package app.util4

import android.Manifest
import android.annotation.TargetApi
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process

/**
 * Class for handling different permissions required
 */
internal class PermissionUtil {
    /**
     * Class for handling different permissions required
     *
     */
    companion object Util {
        /**
         * Returns the permission needed to read the phone number for the running platform and target SDK.
         *
         * @param context the context
         *
         * @return permission name
         */
        @JvmStatic
        fun getPhoneStatePermission(context: Context): String {
            // READ_PHONE_NUMBERS is used only when both the device and the target SDK are at API
            // 30 or above; if either is older, READ_PHONE_STATE is returned.
            return if (context.applicationInfo.targetSdkVersion < Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Manifest.permission.READ_PHONE_STATE
            } else {
                "android.permission.READ_PHONE_NUMBERS"
            }
        }

        /**
         * Requests permissions for Android 6.0 or higher.
         *
         * @return true if permissions were requested, false otherwise
         */
        @TargetApi(Build.VERSION_CODES.M)
        @JvmStatic
        fun requestPermissions(fragment: Fragment, requestCode: Int, vararg permissions: String): Boolean {
            // Below API 23 permissions are granted at install time, so there is nothing to request
            // at runtime.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Permissions granted from manifest for 5.0 devices.
                return false
            }
            // A fragment with no attached activity cannot request permissions, so false is
            // returned with nothing requested.
            val activity = fragment.activity ?: return false
            // Requests the whole set whenever any one is missing; true means the result arrives
            // later in the fragment's permission callback for requestCode.
            if (!hasAllPermissions(activity, *permissions)) {
                fragment.requestPermissions(permissions, requestCode)
                return true
            }
            return false
        }

        /**
         * Checks if permission is granted or not and returns true or false based on that
         * @param context the context
         * @param permission to be granted and checked
         * @return true is permission is already granted other false
         */
        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean {
            // Check if the permission is already granted
            return context.checkPermission(permission, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Get the multiple permission is granted or not.
         *
         * @param context     [Context] of the caller.
         * @param permissions Permission which want to check
         *
         * @return `true` if all permission is granted.
         */
        fun hasAllPermissions(context: Context, vararg permissions: String): Boolean {
            // Stops at the first missing permission; an empty list counts as all granted.
            for (perm in permissions) {
                if (!hasPermission(context, perm)) {
                    return false
                }
            }
            // All permissions are granted
            return true
        }
    }
}
