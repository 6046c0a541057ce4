/*
 * Carries a user id with an optional set of tag ids and renders them as JSON. toTagIdsJson wraps
 * the set in a tagIds array and returns null when the set is null or conversion fails; toString
 * includes both fields, pretty-printed.
 */
package app.push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push.Logger2;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTagsRequest {

    public static final String TAG = "nncij";

    @NonNull
    public final String userId;
    @Nullable
    public final Set<String> tagIds;

    public UserTagsRequest(@NonNull String userId, @Nullable Set<String> tagIds) {
        this.userId = userId;
        this.tagIds = tagIds;
    }

    @Nullable public Set<String> getTagIds() { return this.tagIds; }

    @NonNull public String getUserId() { return this.userId; }

    @Nullable
    public JSONObject toTagIdsJson() {
        // A null set gives null, not an empty array; an empty set gives an object with an empty
        // tagIds array.
        if (this.tagIds == null) {
            return null;
        }

        try {
            return new JSONObject().put("tagIds", new JSONArray(this.tagIds));
        } catch (JSONException e) {
            Logger2.logErrorWithCause(TAG, "fail to convert json object", e);
            return null;
        }
    }

    @Override
    @NonNull
    public String toString() {
        String string;
        try {
            // A null set removes the tagIds key, leaving only userId in the output.
            string = new JSONObject().put("userId", this.userId).put("tagIds", this.tagIds).toString(2);
        } catch (JSONException e) {
            string = super.toString();
        }

        return string;
    }
}
