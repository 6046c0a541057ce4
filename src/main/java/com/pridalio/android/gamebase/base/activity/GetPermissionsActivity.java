/*
 * Shows a layout, asks Android for the runtime permissions listed in the launching intent's
 * "permissions" string list, and reports one outcome to PermissionsUtil.onRequestPermissionResult
 * before closing itself. finishRequest is the common exit: it reports the result, sets
 * requestFinished and calls finish(). onDestroy checks that flag, so an activity torn down before
 * any exit path ran reports DESTROY instead. Below API 23 no request is made and SUCCESS is
 * reported at once.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;

import androidx.annotation.Nullable;

public class GetPermissionsActivity extends Activity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * carrying this value, and any other code is logged and ignored.
     */
    private static final int REQUEST_CODE = 10;
    private static final int PERMISSION_SUCCESS = PackageManager.PERMISSION_GRANTED;
    /**
     * -1 is the value Android uses for a denied permission, so such entries get the shorter
     * "Permission DENIED!" message.
     */
    private static final int PERMISSION_FAIL = -1;
    /**
     * Set only by finishRequest; while it is false, onDestroy treats the activity as closed
     * without a result.
     */
    public boolean requestFinished = false;
    private static final String TAG = "GetPermissionsActivity";

    public final void finishRequest(PermissionsUtil.RequestResultType requestResultType, @Nullable Exception e) {
        Logger.d(TAG, "requestFinish(" + requestResultType.toString() + ")");
        PermissionsUtil.onRequestPermissionResult(requestResultType, e);
        // The flag must be set before finish(), because the later onDestroy would otherwise report
        // a second result as DESTROY.
        requestFinished = true;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "GetPermissionsActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // A missing "permissions" extra makes getStringArrayListExtra return null, so
                // toArray throws and the catch below reports FAIL with that exception.
                requestPermissions(
                        getIntent().getStringArrayListExtra("permissions").toArray(new String[0]),
                        REQUEST_CODE
                );
            } catch (Exception e) {
                Logger.w(TAG, "Exception : " + e.getMessage());
                finishRequest(PermissionsUtil.RequestResultType.FAIL, e);
                return;
            }
        } else {
            Logger.d(TAG, "Can't request runtime permissions under OS 6.0.");
            finishRequest(PermissionsUtil.RequestResultType.SUCCESS, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!requestFinished) {
            PermissionsUtil.onRequestPermissionResult(PermissionsUtil.RequestResultType.DESTROY,
                    new Exception("GetPermissionsActivity has been destroyed!"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Builds a debug line such as onRequestPermissionsResult(10, (a, b), (0, -1)), leaving out
        // either list when it is null or empty.
        StringBuilder sb = new StringBuilder();
        sb.append("onRequestPermissionsResult(").append(requestCode);
        if (permissions != null && permissions.length > 0) {
            boolean isFirst = true;
            sb.append(", (");
            for (String permission : permissions) {
                if (!isFirst) {
                    sb.append(", ");
                }
                sb.append(permission);
                isFirst = false;
            }
            sb.append(")");
        }
        if (grantResults != null && grantResults.length > 0) {
            boolean isFirst = true;
            sb.append(", (");
            for (int permissionNum : grantResults) {
                if (!isFirst) {
                    sb.append(", ");
                }
                sb.append(permissionNum);
                isFirst = false;
            }
            sb.append(")");
        }
        sb.append(")");
        Logger.d(TAG, sb.toString());

        switch (requestCode) {
            case REQUEST_CODE:
                // The first entry that is not granted ends the request as FAIL; an empty
                // grantResults array means the request was cancelled and also ends as FAIL.
                if (grantResults == null || grantResults.length == 0) {
                    finishRequest(PermissionsUtil.RequestResultType.FAIL, new Exception("Permission request cancelled!"));
                    return;
                }
                // Example: grantResults {0, -1} passes the first entry, because 0 is
                // PERMISSION_GRANTED, and then the -1 ends the request as FAIL with "Permission
                // DENIED!"; any other non-granted value keeps its number in the message.
                for (int permissionNum : grantResults) {
                    if (permissionNum != PERMISSION_SUCCESS) {
                        Logger.d(TAG, "permissionNum : " + permissionNum);
                        String message = "Permission not granted : " + permissionNum;

                        if (permissionNum == PERMISSION_FAIL) {
                            message = "Permission DENIED!";
                        }

                        finishRequest(PermissionsUtil.RequestResultType.FAIL, new Exception(message));
                        return;
                    }
                }

                // Reached only when every entry equals PERMISSION_GRANTED.
                finishRequest(PermissionsUtil.RequestResultType.SUCCESS, null);
        }
    }

}
