package storage;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * The app's own files directory as the root directory.
 */
public class AppRootDirectoryProvider implements RootDirectoryProvider {

    @NonNull
    public final Context context;

    public AppRootDirectoryProvider(@NonNull Context context) {
        // Only the application context is kept, so this provider does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public File getRootDirectory() {
        return context.getFilesDir();
    }
}
