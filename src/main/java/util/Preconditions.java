package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Argument and thread checks of the payco login SDK (they throw), and its runtime permissions.
 */
public class Preconditions {
    public static <T> T checkNotNull(T value) {
        // The exception then has a null message.
        return checkNotNull(value, null);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        if (StringUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void checkNotMainThread(String message) {
        // Throws only on the main thread; any other thread, with a looper or without, passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        // An empty list of permissions counts as granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permission that reading the phone number needs on this Android version. */
    public static String getPhonePermission(Context context) {
        // From Android 8.0 READ_PHONE_NUMBERS is asked for; earlier versions need
        // READ_PHONE_STATE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Manifest.permission.READ_PHONE_NUMBERS
                : Manifest.permission.READ_PHONE_STATE;
    }

    /** Asks for the request's permissions that are not granted; true when it asked. */
    public static boolean requestPermission(Activity activity, PermissionRequest request) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // All are granted, so no request is made and the caller can go on at once.
            return false;
        }
        // The answer reaches the activity's onRequestPermissionsResult with requestCode, listing
        // only the missing permissions.
        activity.requestPermissions(missing.toArray(new String[0]), request.requestCode);
        return true;
    }

    /** Permissions to ask for together, with the request code that their answer carries. */
    public static class PermissionRequest {
        public final int requestCode;
        public final String[] permissions;

        public PermissionRequest(int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }
}
