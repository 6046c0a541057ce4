/*
 * Source of the crash dump directory; null means it is unavailable.
 */
package com.cynovio.android.crash.ndk;

import androidx.annotation.Nullable;

import java.io.File;

public interface DumpFileProvider {
    @Nullable
    File getDumpDirectory();
}
