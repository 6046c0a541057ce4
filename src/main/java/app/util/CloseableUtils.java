/*
 * Closes a possibly null resource without letting an IOException escape: the failure is logged as
 * a warning and otherwise ignored.
 */
package app.util;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import push.Logger2;

public class CloseableUtils {

    public static final String TAG = "CloseableUtils";

    public static void closeQuietly(@Nullable Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ioe) {
            Logger2.logWarningWithCause(TAG, "fail to close resource", ioe);
        }
    }

}
