/*
 * Holds a push message with its display text and an optional link. text is the only mutable field
 * and is replaced through setText, while message and link stay fixed after construction.
 */
package push2;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

import androidx.annotation.Nullable;

public class PushPayload {
    @NonNull public String text;
    @NonNull public final CynoVioPushMessage message;
    @Nullable public final String link;

    public PushPayload(@NonNull String text,
                       @NonNull CynoVioPushMessage message,
                       @Nullable String link) {
        this.text = text;
        this.message = message;
        this.link = link;
    }

    public @NonNull String getText() {
        return text;
    }

    public @NonNull CynoVioPushMessage getMessage() {
        return message;
    }

    public @Nullable String getLink() {
        return link;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }
}
