/*
 * Calls the push server's token and user-tag endpoints and reports each outcome to a PushCallback.
 * The operations build their URL with PushUrlBuilder on the caller's thread. They then submit a
 * Runnable to this client's executor, which sends a request with a JSON content type through
 * HttpClient, turns the response into a PushResult and calls onSuccess or onFailure. Failures go
 * to EventLogger, either as token events with a type such as QUERY or REGISTER, or as USER_TAG
 * events carrying the tag request. The context, zone and executor set in the constructor are
 * shared by all the operations.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.concurrent.ExecutorBuilder;
import app.http.HttpClient;
import app.http.HttpMethod;
import app.http.HttpRequest;
import app.http.HttpRequestSpec;
import app.http.HttpResponse;
import app.logging.EventLogger;
import app.util2.JsonWrapper;
import app.util2.ThreadUtils;

import com.cynovio.android.push.CynoVioPushException;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import cynovio.core.CynoVioSdk;
import cynovio.core.ServiceZone;

import push.Logger2;
import push.RegisteredToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushApiClient {

    /**
     * Log tag for every Logger2.logVerbose call in this class.
     */
    public static final String TAG = "nncie";

    public Context context;
    public ServiceZone zone;
    /**
     * Created per client in the constructor. Each request's HTTP work and its callback run on this
     * executor, except for early exits that are handled before submission.
     */
    public Executor executor;

    public PushApiClient(@NonNull Context context) {
        // Defaults to ServiceZone.REAL, which PushUrlBuilder maps to its default host because it
        // is neither ALPHA nor BETA.
        this(context, ServiceZone.REAL);
    }

    public PushApiClient(@NonNull Context context, @NonNull ServiceZone serviceZone) {
        this.context = context;
        this.zone = serviceZone;
        this.executor = new ExecutorBuilder("push-api").build();
    }

    /**
     * Shorthand for logEventWithCause with no throwable, used when the server reported the failure
     * rather than an exception being thrown.
     */
    public final void logEvent(@NonNull String type, @NonNull String pushType, @Nullable String pushToken, @NonNull String url, @NonNull String requestBody, @Nullable String responseBody, @NonNull String message) {
        logEventWithCause(type, pushType, pushToken, url, requestBody, responseBody, message, null);
    }

    public final void logEventWithCause(@NonNull String type, @NonNull String pushType, @Nullable String pushToken, @NonNull String url, @NonNull String requestBody, @Nullable String responseBody, @NonNull String message, @Nullable Throwable throwable) {
        // The user id comes from CynoVioSdk at log time, not from the request.
        EventLogger.log(context, type, message, pushType, CynoVioSdk.getUserId(), pushToken, url, requestBody, responseBody, throwable);
    }

    /**
     * Logs a tag failure under type USER_TAG with null push type and token; the user id and the
     * request text come from the UserTagsRequest rather than from the SDK.
     */
    public final void logUserTagEvent(@NonNull String url, @NonNull UserTagsRequest request, @Nullable String responseBody, @NonNull String message, @Nullable Throwable throwable) {
        EventLogger.log(context, "USER_TAG", message, null, request.getUserId(), null, url, request.toString(), responseBody, throwable);
    }

    /**
     * Asks the server for the stored record of one token with GET and hands the parsed
     * RegisteredToken to the callback.
     */
    public void queryToken(@NonNull String appKey, @NonNull final PushTokenInfo pushTokenInfo,
                           @NonNull final PushCallback<RegisteredToken> callback) {
        // PushUrlBuilder throws IllegalArgumentException for an empty app key, token or push type.
        // Because this runs before submission, that exception reaches the caller directly and the
        // callback is not called.
        final String url = PushUrlBuilder.createQueryTokenUrl(appKey, pushTokenInfo.getToken(), pushTokenInfo.getPushType(), zone);

        Logger2.logVerbose(TAG, "query,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // setUrl(String) can throw MalformedURLException, a subclass of IOException,
                    // so an unparsable URL lands in the IOException branch and is reported as
                    // ERROR_NETWORK. The same holds for every operation in this class.
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_GET).setUrl(url).build());

                    // Success needs HTTP 200 and a header resultCode of 0. Any other status, a
                    // malformed header or a nonzero code goes to the failure branch with the
                    // formatted response or the server or parse message.
                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {

                        Logger2.logVerbose(TAG, "query,response=" + response.getBody());

                        // The body is parsed a second time because PushResult keeps only the
                        // header fields, not the payload.
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // A missing or non-object token field throws JSONException, which ends in
                        // the ERROR_JSON branch below even though the server reported success.
                        RegisteredToken pushToken = new RegisteredToken(jsonObject.getJSONObject("token"));

                        callback.onSuccess(pushToken);
                    } else {
                        // A GET has no body, so the token info's JSON text is logged as the
                        // request, and no response body is recorded.
                        logEvent("QUERY",
                                pushTokenInfo.getPushType(),
                                pushTokenInfo.getToken(),
                                url,
                                pushTokenInfo.toString(),
                                null,
                                "Failed to query to push server : " + result.getResultMessage());

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logEventWithCause("QUERY",
                            pushTokenInfo.getPushType(),
                            pushTokenInfo.getToken(),
                            url,
                            pushTokenInfo.toString(),
                            null,
                            "Failed to query to push server, caused by IOException",
                            e);

                    // Transport failures and bad URLs map to ERROR_NETWORK, with the IOException
                    // kept as the cause.
                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                } catch (JSONException e) {
                    logEventWithCause("QUERY",
                            pushTokenInfo.getPushType(),
                            pushTokenInfo.getToken(),
                            url,
                            pushTokenInfo.toString(),
                            null,
                            "Failed to query to push server, caused by JSONException",
                            e);

                    // Raised while reading the token payload in this method; PushResult handles
                    // its own JSON errors internally.
                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_JSON, e));
                }
            }
        });
    }

    /**
     * Sends the registration JSON with POST to the tokens collection URL. On success the callback
     * gets the token from the request, not anything read from the response body.
     */
    public void registerToken(@NonNull String appKey, @NonNull final RegistrationRequest request,
                              @NonNull final PushCallback<String> callback) {
        final String url = PushUrlBuilder.createRegisterUrl(appKey, zone);
        // toJson runs on the caller's thread, and the same JSONObject is serialised later inside
        // the Runnable as the request body.
        final JSONObject json = request.toJson();

        // A null from toJson is treated as a bad argument: the request is never sent, and the
        // failure callback is handed to ThreadUtils.runOnMainThread instead of being called
        // directly.
        if (json == null) {
            logEvent(
                    "REGISTER",
                    request.getPushType(),
                    request.getToken(),
                    url,
                    request.toString(),
                    null,
                    "Fail to create request json for registration");

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_INVALID_ARGUMENT,
                            "fail to create request json for registration"));
                }
            });

            return;
        }

        Logger2.logVerbose(TAG, "register,url=" + url);
        Logger2.logVerbose(TAG, "register,request=" + new JsonWrapper(json).toPrettyString());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest httpRequest = HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_POST).setUrl(url).setBody(json.toString()).build();
                    HttpResponse response = HttpClient.execute(httpRequest);

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "register,response=" + response.getBody());
                        callback.onSuccess(request.getToken());
                    } else {
                        logEvent("REGISTER",
                                request.getPushType(),
                                request.getToken(),
                                url,
                                request.toString(),
                                null,
                                "Failed to register with push server : " + result.getResultMessage());

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    // Only IOException is caught here because nothing in this try parses JSON
                    // except PushResult, which turns its own JSONException into ERROR_PARSE.
                    logEventWithCause("REGISTER",
                            request.getPushType(),
                            request.getToken(),
                            url,
                            request.toString(),
                            null,
                            "Failed to register with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                }
            }
        });
    }

    /**
     * Deletes one token with DELETE. Token and push type travel in the URL path and query, so the
     * request has no body, and on success the callback gets the request's token.
     */
    public void unregisterToken(@NonNull String appKey, @NonNull final UnregistrationRequest request,
                                @NonNull final PushCallback<String> callback) {
        final String url = PushUrlBuilder.createUnregisterUrl(appKey, request.getToken(), request.getPushType(), zone);

        Logger2.logVerbose(TAG, "unregister,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_DELETE).setUrl(url).build());

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "unregister,response=" + response.getBody());
                        callback.onSuccess(request.getToken());
                    } else {
                        logEvent("UNREGISTER",
                                request.getPushType(),
                                request.getToken(),
                                url,
                                request.toString(),
                                null,
                                "Failed to unregister with push server : " + result.getResultMessage());

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logEventWithCause("UNREGISTER",
                            request.getPushType(),
                            request.getToken(),
                            url,
                            request.toString(),
                            null,
                            "Failed to unregister with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                }
            }
        });
    }

    /**
     * Posts the requested tag ids as JSON to the user's tag-ids URL. On success the callback
     * receives the set taken from the request; the response body is only logged.
     */
    public void addUserTags(@NonNull String appKey, @NonNull final UserTagsRequest request,
                            @NonNull final PushCallback<Set<String>> callback) {
        final String url = PushUrlBuilder.createUserTagsUrl(appKey, request.getUserId(), zone, null);
        final JSONObject json = request.toTagIdsJson();

        // Unlike registerToken, this null-JSON failure calls onFailure directly on the caller's
        // thread, before anything is submitted to the executor.
        if (json == null) {
            logUserTagEvent(
                    url,
                    request,
                    null,
                    "Fail to create request json for add tags",
                    null);

            callback.onFailure(new CynoVioPushException(ResultCode.ERROR_INVALID_ARGUMENT,
                    "fail to create request json for add tags"));

            return;
        }

        Logger2.logVerbose(TAG, "addUserTags,url=" + url);
        Logger2.logVerbose(TAG, "addUserTags,request=" + new JsonWrapper(json).toPrettyString());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_POST)
                            .setUrl(url)
                            .setBody(json.toString())
                            .build());

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "addUserTags,response=" + response.getBody());
                        callback.onSuccess(request.getTagIds());
                    } else {
                        logUserTagEvent(url,
                                request,
                                null,
                                "Fail to add tags with push server : " + result.getResultMessage(),
                                null);

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logUserTagEvent(url,
                            request,
                            null,
                            "Failed to add tags with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                }
            }
        });
    }

    /**
     * Reads the user's current tag ids with GET and returns them as a new set built from the
     * tagIds array in the response body.
     */
    public void getUserTags(@NonNull String appKey, @NonNull final UserTagsRequest request,
                            @NonNull final PushCallback<Set<String>> callback) {
        final String url = PushUrlBuilder.createUserTagsUrl(appKey, request.getUserId(), zone, null);

        Logger2.logVerbose(TAG, "getUserTags,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_GET).setUrl(url).build());

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "getUserTags,response=" + response.getBody());

                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // getJSONArray throws JSONException when tagIds is missing or is not an
                        // array, which leads to the ERROR_JSON branch.
                        JSONArray tagsJson = jsonObject.getJSONArray("tagIds");

                        // A HashSet drops repeats, so the array a, b, a yields the two ids a and
                        // b, and the server's order is not kept.
                        Set<String> tagIdSet = new HashSet<>();
                        if (tagsJson != null) {
                            for (int i = 0; i < tagsJson.length(); i += 1) {
                                tagIdSet.add(tagsJson.getString(i));
                            }
                        }

                        // Only this tag call returns data parsed from the server; the add, remove
                        // and set calls return the set taken from the request.
                        callback.onSuccess(tagIdSet);
                    } else {
                        logUserTagEvent(url,
                                request,
                                null,
                                "Fail to get tags with push server : " + result.getResultMessage(),
                                null);
                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logUserTagEvent(url,
                            request,
                            null,
                            "Failed to get tags with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                } catch (JSONException e) {
                    logUserTagEvent(url,
                            request,
                            null,
                            "Failed to get tags with push server, caused by JSONException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_JSON, e));
                }
            }
        });
    }

    /**
     * Deletes the request's tag ids from the user by listing them in a query parameter, and passes
     * the request's set to the callback on success.
     */
    public void removeUserTags(@NonNull String appKey, @NonNull final UserTagsRequest request,
                               @NonNull final PushCallback<Set<String>> callback) {
        final Set<String> tagIds = request.getTagIds();
        // With no tag set there is nothing to send. onSuccess gets an empty set on the caller's
        // thread and no URL is built, so an empty app key or user id raises no error here.
        if (tagIds == null) {
            callback.onSuccess(new HashSet<String>());
            return;
        }

        // Ids are joined in the set's iteration order, so the set of t1 and t2 may become t1,t2
        // and is sent as the tagIds query value. An empty set joins to an empty string, which
        // createUserTagsUrl treats as no tagIds parameter at all.
        String tagIdsValue = TextUtils.join(",", tagIds);
        final String url = PushUrlBuilder.createUserTagsUrl(appKey, request.getUserId(), zone, tagIdsValue);

        Logger2.logVerbose(TAG, "removeUserTags,url=" + url);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_DELETE).setUrl(url).build());

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "removeUserTags,response=" + response.getBody());
                        callback.onSuccess(request.getTagIds());
                    } else {
                        logUserTagEvent(url,
                                request,
                                null,
                                "Fail to remove tags with push server : " + result.getResultMessage(),
                                null);

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logUserTagEvent(url,
                            request,
                            null,
                            "Failed to remove tags with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                }
            }
        });
    }

    /**
     * Sends the tag JSON with PUT to the same URL that addUserTags posts to. It fails on the
     * caller's thread if the JSON cannot be built, and on success it reports the request's set.
     */
    public void setUserTags(@NonNull String appKey, @NonNull final UserTagsRequest request,
                            @NonNull final PushCallback<Set<String>> callback) {
        final String url = PushUrlBuilder.createUserTagsUrl(appKey, request.getUserId(), zone, null);
        final JSONObject json = request.toTagIdsJson();

        if (json == null) {
            logUserTagEvent(
                    url,
                    request,
                    null,
                    "Fail to create request json for set tags",
                    null);

            callback.onFailure(new CynoVioPushException(ResultCode.ERROR_INVALID_ARGUMENT,
                    "fail to create request json for set tags"));
            return;
        }

        Logger2.logVerbose(TAG, "setUserTags,url=" + url);
        Logger2.logVerbose(TAG, "setUserTags,request=" + new JsonWrapper(json).toPrettyString());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_PUT)
                            .setUrl(url)
                            .setBody(json.toString())
                            .build());

                    PushResult result = new PushResult(response);
                    if (result.isSuccess()) {
                        Logger2.logVerbose(TAG, "setUserTags,response=" + response.getBody());
                        callback.onSuccess(request.getTagIds());
                    } else {
                        logUserTagEvent(url,
                                request,
                                null,
                                "Fail to set tags with push server : " + result.getResultMessage(),
                                null);

                        callback.onFailure(new CynoVioPushException(result));
                    }
                } catch (IOException e) {
                    logUserTagEvent(url,
                            request,
                            null,
                            "Failed to set tags with push server, caused by IOException",
                            e);

                    callback.onFailure(new CynoVioPushException(ResultCode.ERROR_NETWORK, e));
                }
            }
        });
    }

}
