package storage;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Gives the directory under which a component keeps its files.
 */
public interface RootDirectoryProvider {

    /**
     * Implementations must return a directory, never null.
     */
    @NonNull
    File getRootDirectory();
}
