/*
 * Checks and requests Android runtime permissions for the app. getRequestedPermissions reads the
 * manifest's requested list from the PackageManager, and checkPermissions and isPermissionGranted
 * test grants through PermissionCheck. requestPermission stores the caller's callback in the
 * shared pendingCallback under lock and starts GetPermissionsActivity with the permission list.
 * onRequestPermissionResult later takes that callback under the same lock, clears it and reports
 * success or failure. Only one request can be pending, because each new request replaces the
 * stored callback.
 */
package com.pridalio.android.gamebase.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import compat.PermissionCheck;

public class PermissionsUtil {
    /**
     * Intent extra key under which requestPermission passes the permission list as a string
     * ArrayList.
     */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Callback of the latest request, set by requestPermission and cleared by
     * onRequestPermissionResult; both methods access it only while holding lock.
     */
    public static ResultCallback pendingCallback;
    public static final Object lock = new Object();

    /**
     * Returns false when the manifest requests nothing or the package lookup fails, since
     * getRequestedPermissions then yields an empty list.
     */
    public static Boolean containsRequestedPermission(@NonNull Context context, String permission) {
        List<String> permissions = getRequestedPermissions(context);
        if (permissions.isEmpty()) {
            return false;
        }

        return permissions.contains(permission);
    }

    public static List<String> getRequestedPermissions(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The GET_PERMISSIONS flag is needed for requestedPermissions to be filled in; without
            // it that array comes back null.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = null;
            if (packageInfo != null) {
                permissions = packageInfo.requestedPermissions;
            }
            
            if (permissions != null && permissions.length > 0) {
                // The list is a fixed-size view over the array, so callers can't add or remove
                // entries, while the fallback below is a new, growable ArrayList.
                return Arrays.asList(permissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("PermissionsUtil", "PackageManager Name not found: " + e);
        }

        return new ArrayList<>();
    }

    public static void requestPermission(@NonNull Context context, @NonNull List<String> permissionStringList, @Nullable ResultCallback callback) {
        Logger.d("PermissionsUtil", "requestPermission permissions : " + permissionStringList);

        // An empty list fails with error code 3 and starts no activity, leaving any earlier
        // pending callback in place.
        if (permissionStringList == null || permissionStringList.isEmpty()) {
            Logger.w("PermissionsUtil", "Please put permissions in array.");
            if (callback != null) {
                callback.onFailure(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.PermissionsUtil",
                        3,
                        "Please put permissions in array."));
            }
            return;
        }

        synchronized (lock) {
            // A second request made before a result arrives overwrites this field, and the earlier
            // callback is then never called.
            pendingCallback = callback;
        }

        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        ArrayList<String> permissions = new ArrayList<>(permissionStringList);

        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions);

        // Returns at once; the outcome reaches the stored callback only when
        // onRequestPermissionResult runs.
        context.startActivity(intent);
    }

    /**
     * Clears the pending callback and then calls it at most once; results with no pending callback
     * are dropped.
     */
    public static void onRequestPermissionResult(RequestResultType type, @Nullable Exception ex) {
        Logger.d("PermissionsUtil", "onRequestPermission(" + type.toString() + ")");

        synchronized (lock) {
            if (pendingCallback == null) {
                return;
            }

            ResultCallback callback = pendingCallback;
            pendingCallback = null;
            // FAIL and DESTROY both report failure with code 5 carrying ex, which may be null; the
            // callback runs while lock is still held.
            if (type == RequestResultType.SUCCESS) {
                callback.onSuccess();
            } else {
                callback.onFailure(GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil",
                        5, ex));
            }
        }
    }

    public static boolean checkPermissions(@NonNull Context context, @NonNull List<String> permissions) {
        Logger.d("PermissionsUtil", "checkPermissions ");

        // An empty list counts as not granted.
        if (permissions.isEmpty()) {
            Logger.w("PermissionsUtil", "permissions are empty");
            return false;
        }

        // Below Android 6.0 this reports true without checking anything, since permissions there
        // are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Stops at the first permission not granted; for example, with CAMERA and
                // RECORD_AUDIO requested and only CAMERA granted, it returns false on
                // RECORD_AUDIO.
                if (PermissionCheck.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    Logger.w("PermissionsUtil", "requestPermissions : " + permission);
                    return false;
                }
            }
        } else {
            Logger.d("PermissionsUtil", "Can't check permissions under OS 6.0.");
        }

        return true;
    }

    /**
     * Unlike checkPermissions, this tests one permission and has no Android version check.
     */
    public static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
        return PermissionCheck.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }

    public enum RequestResultType {SUCCESS, FAIL, DESTROY}
}
