package token;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.CynoVioPushException;

import java.util.HashSet;
import java.util.Set;

import app.push.PushApiClient;
import app.push.PushCallback;
import app.push.UserTagsRequest;
import app.util2.ThreadUtils;
import logging.PushLogger;
import push.PushConfig;
import push.PushInstance;
import push.PushResult;
import push.token.PushTokenTask;
import tag.TagCallback;

/**
 * Runs one tag operation (ADD, GET, SET, REMOVE, REMOVE_ALL) on the tags of the instance's user
 * with the push server, and reports the result on the main thread.
 */
public final class PushTagTask implements PushTokenTask {
    @NonNull
    public final Context context;
    @NonNull
    public final PushInstance registry;
    @NonNull
    public final String operation;
    @Nullable
    public final Set<String> tags;
    @NonNull
    public final TagCallback callback;

    /**
     * The operation is not checked here; an unknown one throws only when sync runs.
     */
    public PushTagTask(@NonNull Context context, @NonNull PushInstance registry, @NonNull String operation,
                       @Nullable Set<String> tags, @NonNull TagCallback callback) {
        this.context = context;
        this.registry = registry;
        this.operation = operation;
        this.tags = tags;
        this.callback = callback;
    }

    @Override
    public void sync() {
        final String userId = registry.getUserId();
        // Tags belong to a user, so nothing is sent without one.
        if (TextUtils.isEmpty(userId)) {
            notifyCallback(PushResult.userIdEmpty(), null);
            return;
        }

        // The config's environment goes to the client, and its app key to every call below.
        final PushConfig config = registry.getConfig();
        final PushApiClient client = new PushApiClient(context, config.getEnvironment());
        final PushCallback<Set<String>> result = new PushCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> data) {
                notifyCallback(PushResult.success(), data);
            }

            @Override
            public void onFailure(CynoVioPushException e) {
                PushLogger.logFailure(context, "TAG_" + operation, "Failed to " + operation + " tags.",
                        registry.getPushType(), userId, null, null, e);
                // Every failure is code 104; a null exception message becomes the text "null".
                notifyCallback(new PushResult(104, String.valueOf(e.getMessage()), e), null);
            }
        };

        // The operation must match a case exactly, letter case included.
        switch (operation) {
            case "ADD":
                client.addUserTags(config.getAppKey(), new UserTagsRequest(userId, tags), result);
                break;
            case "GET":
                // GET sends no tags, whatever tags the task was given.
                client.getUserTags(config.getAppKey(), new UserTagsRequest(userId, null), result);
                break;
            case "SET":
                client.setUserTags(config.getAppKey(), new UserTagsRequest(userId, tags), result);
                break;
            case "REMOVE":
                client.removeUserTags(config.getAppKey(), new UserTagsRequest(userId, tags), result);
                break;
            case "REMOVE_ALL":
                // Removing all tags sets the user's tags to none.
                client.setUserTags(config.getAppKey(), new UserTagsRequest(userId, new HashSet<String>()), result);
                break;
            default:
                // This throws on the syncing thread, not through the callback, so no onResult
                // follows.
                throw new IllegalArgumentException("Unknown tag operation " + operation);
        }
    }

    public void notifyCallback(@NonNull final PushResult result, @Nullable final Set<String> tagIds) {
        // The callback runs on the main thread, whichever thread produced the result.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tagIds);
            }
        });
    }
}
