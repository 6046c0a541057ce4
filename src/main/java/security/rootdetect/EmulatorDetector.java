package security.rootdetect;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 에뮬레이터 여부 확인
 */
public class EmulatorDetector {

    private static final String ANDY_DEVICE = "com.androVM.vmconfig";
    private static final String ANDY_GAPPS  = "com.cyanogenmod.filemanager";
    private static final String NOX_GAPPS   = "com.google.android.launcher.layouts.genymotion";
    private static final String NOX_DEVICE  = "me.onemobile.android";
    private static final String ANDY_DEVICE2 = "com.pop.store";
    private static final String MEMU_DEVICE = "com.bignox.app.noxservice";

    /**
     * Any failure from the lookup, not only a missing package, is reported as not installed.
     */
    public static boolean isPackageInstalled (PackageManager packageManager, String packageName) {
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports true if any known package, any listed file, or a matching /system/priv-app entry is
     * found. An exception anywhere in the checks falls through to false.
     */
    public static boolean isEmulator (Context context) {
        PackageManager pm = context.getPackageManager();
        try {

            // The checks short-circuit, so lookups stop at the first package found.
            if (isPackageInstalled(pm, ANDY_DEVICE) || isPackageInstalled(pm, ANDY_GAPPS) ||
                    isPackageInstalled(pm, NOX_GAPPS) || isPackageInstalled(pm, NOX_DEVICE) ||
                    isPackageInstalled(pm, ANDY_DEVICE2) ||
                    isPackageInstalled(pm, "com.bluestacks.setup") || isPackageInstalled(pm, "com.bluestacks.bstfolder") ||
                    isPackageInstalled(pm, "com.bluestacks.BstCommandProcessor") || isPackageInstalled(pm, "com.bluestacks.home") ||
                    isPackageInstalled(pm, "org.greatfruit.andy") || isPackageInstalled(pm, "org.greatfruit.andy.ime") ||
                    isPackageInstalled(pm, "org.greatfruit.andy.appmonitor")) {
                return true;
            }
            // Reaching this check means none of the packages above was present.
            if (isPackageInstalled(pm, MEMU_DEVICE)) {
                return true;
            }

            // Each path is a separate check, and a match counts only when it is an existing
            // regular file, not a directory.
            File[] file = {
                    new File("/system/app", "/BstFolder.apk"),
                    new File("/system/app", "/com.bluestacks.bstfolder.apk"),
                    new File("/system/app", "/BstCommandProcessor.apk"),
                    new File("/system/app", "/com.bluestacks.BstCommandProcessor.apk"),
                    new File("/system/app", "/com.bluestacks.settings.apk"),
                    new File("/system/priv-app", "/BstFolder.apk"),
                    new File("/system/priv-app", "/com.bluestacks.bstfolder.apk"),
                    new File("/system/priv-app", "/BstCommandProcessor.apk"),
                    new File("/system/priv-app", "/com.bluestacks.BstCommandProcessor.apk"),
                    new File("/system/priv-app", "/com.bluestacks.settings.apk"),
                    new File("/system/app/ime.apk"),
                    new File("/system/app/appmonitor.apk"),
                    new File("/system/app/1clicksync.apk"),
                    new File("/system/app/NoxService.apk"),
            };

            // The null test never fires for this literal array but keeps the loop safe if entries
            // become optional.
            for (int i = 0; i < file.length; ++i) {
                if (file[i] != null && file[i].exists() && file[i].isFile())
                    return true;
            }
            // Catches listed names that appear under /system/priv-app as subdirectories, which the
            // isFile checks above skip.
            File folder = new File("/system/priv-app");
            if (folder.exists()) {
                File[] subDirList = folder.listFiles();
                // listFiles returns null when the directory cannot be read; that case counts as no
                // match.
                if (subDirList != null) {
                    for (int i = 0; i < subDirList.length; ++i) {
                        String subName = subDirList[i].getPath();
                        // Matching is by substring of the full path, so the names are
                        // case-sensitive.
                        if (subName != null && (subName.contains("/BstFolder.apk") ||
                                subName.contains("/com.bluestacks.bstfolder.apk") ||
                                subName.contains("/BstCommandProcessor.apk") ||
                                subName.contains("/com.bluestacks.BstCommandProcessor.apk") ||
                                subName.contains("/com.bluestacks.settings.apk"))) {
                            return true;
                        }
                    }
                }
            }
        } catch (SecurityException ignored) {
        } catch (Exception ignored) {
        }
        return false;
    }
}
