/*
 * Supplies the directory for native crash dumps, the path crash/dump under toast/native under the
 * root from the given RootDirectoryProvider. Missing levels are created on demand.
 */
package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.File;

import storage.RootDirectoryProvider;

/**
 * 기본 구현 {@link DumpFileProvider} 이다.
 */
public class DefaultDumpFileProvider implements DumpFileProvider {

    public static final String NATIVE_DIR = "toast/native";

    public final RootDirectoryProvider rootDirProvider;

    public DefaultDumpFileProvider(@NonNull RootDirectoryProvider rootDirProvider) {
        this.rootDirProvider = rootDirProvider;
    }

    @Nullable
    @Override
    public File getDumpDirectory() {
        File rootDir = getNativeDir();

        // Null means a level could not be created, and NativeCrashReporter then skips native crash
        // setup.
        if (!rootDir.isDirectory() && !rootDir.mkdirs()) {
            return null;
        }

        File directory = new File(rootDir, "crash/dump");

        if (directory.exists() || directory.mkdirs()) {
            return directory;
        }

        return null;
    }

    @NonNull
    public final File getNativeDir() {
        // Only builds the path; creating it is left to getDumpDirectory.
        return new File(rootDirProvider.getRootDirectory(), NATIVE_DIR);
    }

}
