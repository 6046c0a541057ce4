/*
 * Base for push providers that keeps a context and requires a token request and a push type name,
 * which PushInstance uses to key stored data.
 */
package push;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class PushProvider2 {

    public final Context mContext;

    public PushProvider2(@NonNull final Context context) {
        this.mContext = context;
    }

    public abstract void requestToken(@NonNull Context context, @NonNull TokenProviderCallback callback);

    public abstract String getPushType();
}
