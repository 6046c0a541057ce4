// Stand-in for androidx.core (RemoteInput), not the real library: only the members the push SDK
// calls, handed on to the platform's android.app.RemoteInput.
package androidx.core.app;

import android.content.Intent;
import android.os.Bundle;

public class RemoteInput {
    final android.app.RemoteInput remoteInput;

    RemoteInput(android.app.RemoteInput remoteInput) {
        this.remoteInput = remoteInput;
    }

    /** The texts a reply put in the intent, by result key; null if none. */
    public static Bundle getResultsFromIntent(Intent intent) {
        return android.app.RemoteInput.getResultsFromIntent(intent);
    }

    public static class Builder {
        private final android.app.RemoteInput.Builder builder;

        public Builder(String resultKey) {
            builder = new android.app.RemoteInput.Builder(resultKey);
        }

        public Builder setLabel(CharSequence label) { builder.setLabel(label); return this; }

        public RemoteInput build() {
            return new RemoteInput(builder.build());
        }
    }
}
