package compat;

import android.content.Context;
import android.os.Process;

/**
 * Whether this process holds a permission: PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
public final class PermissionCheck {
    private PermissionCheck() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so the answer is about the app itself and not
        // about a calling app.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
