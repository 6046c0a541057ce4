/*
 * Pair of push type and token: getPushType returns first and getToken returns second, so the
 * constructor takes push type before token.
 */
package app.push;

import androidx.annotation.NonNull;

public class UnregistrationRequest {
    @NonNull
    public String first;
    @NonNull
    public String second;

    public UnregistrationRequest(@NonNull String first, @NonNull String second) {
        this.first = first;
        this.second = second;
    }

    @NonNull public String getPushType() {
        return this.first;
    }

    @NonNull public String getToken() {
        return this.second;
    }
}
