package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * 퍼미션과 관련된 유틸리티 클래스입니다.
 */
public class PermissionUtils {

    /**
     * 퍼미션에 대한 보유 여부를 반환합니다.
     *
     * @param context 컨텍스트
     * @param permission 퍼미션 문자열
     * @return 보유 여부
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        // The permission is checked for this process's own pid and uid, so it reports what the app
        // itself holds.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
