package security.rootdetect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * 루팅 여부 및 TEST-KEY 빌드 확인
 */
public class RootDetector {

    /**
     * Any exception from the lookup is treated as the package being absent, and the scan moves on
     * to the next name.
     */
    public static boolean hasSuperUserApp(Context context) {
        PackageManager pm = context.getPackageManager();

        String[] packages = {
                "com.noshufou.android.su",
                "com.speedsoftware.rootexplorer",
                "com.tegrak.lagfix",
                "com.devadvance.rootcloakplus",
                "com.devadvance.rootcloak",
                "eu.chainfire.supersu",
                "com.thirdparty.superuser",
                "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb",
                "com.ramdroid.appquarantine",
                "com.cyanogenmod.filemanager"
        };

        for (String packageName : packages) {
            try {
                pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * The context parameter is not used; only the fixed paths are checked. Each must be an
     * existing regular file.
     */
    public static boolean hasSuBinary(Context context) {
        File[] file = {
                new File("/system/bin/su"),
                new File("/system/xbin/su"),
                new File("/system/app/SuperUser.apk"),
                new File("/sbin/su"),
                new File("/data/local/bin/su"),
                new File("/system/sd/xbin/su"),
                new File("/system/app/Superuser.apk"),
                new File("/system/su"),
                new File("/system/bin/.ext/.su"),
                new File("/system/usr/we-need-root/su-backup"),
                new File("/system/xbin/mu"),
                new File("data/data/com.noshufou.android.su")};

        for (int i = 0; i < file.length; ++i) {
            if (file[i] != null && file[i].exists() && file[i].isFile())
                return true;
        }
        return false;
    }

    /**
     * True only when Build.TAGS is non-null and contains "test-keys".
     */
    public static boolean isTestKeysBuild() {
        try {
            String tags = Build.TAGS;
            if (tags != null && tags.contains("test-keys"))
                return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The checks run in order and stop at the first positive result. Order affects only cost, not
     * the outcome.
     */
    public static boolean isRooted(Context context) {
        boolean isRooted = hasSuBinary(context);
        if (!isRooted)
            isRooted = hasSuperUserApp(context);
        if (!isRooted)
            isRooted = isTestKeysBuild();

        return isRooted;
    }
}
