/*
 * Connects native crash detection to crash reporting. create wires a JNI-backed NativeCrashApi to
 * a dump directory under the app root. Before crashes can be caught, initialize must run: it
 * deletes leftover .dmp files, then registers a listener with the dump directory's canonical path.
 * When native code reports a dump, the listener raises handlingCrash, sends a breakpad CrashEvent
 * with that path through the CrashReporter, and lowers the flag. This makes isHandlingCrash true
 * only while that report runs.
 */
package com.cynovio.android.crash.ndk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import cynovio.core.Logger2;
import report.CrashEvent;
import report.CrashReporter;
import report.NativeCrashHandler;
import storage.AppRootDirectoryProvider;

public class NativeCrashReporter implements NativeCrashHandler {

    public static final String TAG = "NativeCrashReporter";

    @NonNull
    public final CrashReporter reporter;

    @NonNull
    public final NativeCrashApi crashApi;

    @NonNull
    public final DumpFileProvider dumpFileProvider;

    /**
     * Written by the crash callback and read through isHandlingCrash, possibly on different
     * threads; AtomicBoolean makes each change visible.
     */
    @NonNull
    public final AtomicBoolean handlingCrash;

    /**
     * {@link NativeCrashReporter} 의 인스턴스를 생성한다.
     *
     * @param appContext Application 의 {@link Context} 객체
     * @param reporter   {@link CrashReporter} 객체
     * @return {@link NativeCrashReporter} 객체
     */
    public static NativeCrashHandler create(@NonNull Context appContext, @NonNull CrashReporter reporter) {
        AppRootDirectoryProvider rootDirProvider = new AppRootDirectoryProvider(appContext);
        return new NativeCrashReporter(
                new JniNativeCrashApi(),
                new DefaultDumpFileProvider(rootDirProvider),
                reporter);
    }

    public NativeCrashReporter(@NonNull NativeCrashApi crashApi,
                               @NonNull DumpFileProvider dumpFileProvider,
                               @NonNull CrashReporter reporter) {
        this.crashApi = crashApi;
        this.dumpFileProvider = dumpFileProvider;
        this.reporter = reporter;
        this.handlingCrash = new AtomicBoolean(false);
    }

    /**
     * 현재 VM에서 처리하지 않은 exception을 보고한다.
     *
     * @param dumpFilePath 생성된 덤프 파일의 경로
     */
    public final void reportNativeCrash(@NonNull String dumpFilePath) {
        // Each report carries a fixed message, platform android-cpp and dump type breakpad; only
        // the path varies.
        CrashEvent event = CrashEvent.newBuilder().setMessage("Native uncaught exception.").setPlatform("android-cpp").setDumpType("breakpad").setDumpFilePath(dumpFilePath).build();
        reporter.report(event);
    }

    @Override
    public boolean isHandlingCrash() {
        return handlingCrash.get();
    }

    @Override
    public void initialize() {
        File directory = dumpFileProvider.getDumpDirectory();

        if (directory != null) {
            try {
                // Runs before the native handler is installed, so a dump written after this point
                // is not removed by it.
                deleteOldDumps(directory);

                NativeCrashListener listener = new NativeCrashListener() {
                    @Override
                    public void onNativeCrash(String dumpFilePath) {
                        handlingCrash.set(true);
                        reportNativeCrash(dumpFilePath);
                        handlingCrash.set(false);
                    }
                };

                // getCanonicalPath resolves the path and can throw the IOException caught below.
                crashApi.initialize(directory.getCanonicalPath(), listener);
            } catch (IOException e) {
                Logger2.error(TAG, "Failed to initialize native crash reporter.", e);
            }
        }
    }

    public final void deleteOldDumps(@NonNull File directory) {
        // The directory comes from getDumpDirectory; subdirectories and files without the .dmp
        // suffix are kept.
        for (File file : directory.listFiles()) {
            String fileName;
            if (!file.isDirectory() && (fileName = file.getName()).endsWith(".dmp")) {
                if (file.delete()) {
                    Logger2.debug(TAG, "Dump file has been deleted: " + fileName);
                } else {
                    Logger2.error(TAG, "Failed to delete dump file.");
                }
            }
        }
    }

}
