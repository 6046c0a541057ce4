/*
 * Abstracts delivering a string parameter to a named method on a named object.
 */
package dorvebex;

import androidx.annotation.NonNull;

/**
 * Unity message sender.
 */
public interface MessageSender {
    void send(final @NonNull String objectName, final @NonNull String methodName, final @NonNull String parameter);
}
