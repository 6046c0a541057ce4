package dorvebex;

import androidx.annotation.NonNull;

/**
 * Represents Unity message sender. It uses
 * {@code UnityPlayer} dynamically through Java reflection.
 *
 */
public class UnityMessageSender implements MessageSender {
    public static final String TAG = "UnityMessageSender";

    /**
     * Returns the one shared sender, created when SenderHolder is first used.
     */
    public static synchronized
    UnityMessageSender getInstance() {
        return SenderHolder.get();
    }

    /**
     * Lazily initialized holder of the UnityMessageSender singleton
     */
    public static class SenderHolder {
        public static final
        UnityMessageSender INSTANCE = new UnityMessageSender();

        public static UnityMessageSender get() {
            return INSTANCE;
        }
    }

    @Override
    public void send(final @NonNull String objectName,
                     final @NonNull String methodName,
                     final @NonNull String parameter) {
        // Logs the full payload, but only while Logger2 is enabled.
        Logger2.log(TAG, "Send message: " + parameter);
        UnityPlayerBridge.sendMessage(objectName, methodName, parameter);
    }
}
