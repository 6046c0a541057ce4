/*
 * Sends launching-info and launching-status requests over the shared Gamebase WebSocket and turns
 * each reply into a LaunchingInfo or LaunchingStatus for a caller's callback. Both request methods
 * combine values from the optional session with the server API version and app id from
 * GamebaseSystemInfo, then hand a lambda to the socket that routes the reply to one of the static
 * handlers. The info handler checks, in order, for a transport error, a failed response, an empty
 * body, an empty decryption result and an unparsable value object, and reports the first failure
 * it finds. The status handler parses the JSON and takes the status from it. A null callback is
 * allowed and only skips notification.
 */
package app.launching3;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.websocket2.ResponseCallback;
import com.pridalio.android.gamebase.websocket2.WebSocketResponse;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.error.Validate;
import com.pridalio.android.gamebase.launching2.GetLaunchingRequest;
import com.pridalio.android.gamebase.launching2.GetLaunchingStatusRequest;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.util.EncryptUtilKt;

import app.websocket.WebSocketClient;

import androidx.annotation.Nullable;

public final class LaunchingClient {

    /**
     * Stays null until setSession is called; requests sent before then go out without a user id or
     * member number.
     */
    public LaunchingSession session;

    /**
     * Builds a GetLaunchingRequest and sends it asynchronously. The app id read here is captured
     * by the response lambda, so the reply is decoded with the same value that went into the
     * request.
     */
    public void requestLaunching(@Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingClient", "requestGetLaunching()");

        String userId = null;
        long memberNo = 0;

        if (session != null) {
            userId = session.getUserId();
            // Without a session, userId stays null and memberNo stays 0. With a session, memberNo
            // is filled from getLastCheckedNoticeTime.
            memberNo = session.getLastCheckedNoticeTime();
        }

        String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        // Like the lines above, the access token defaults to null when no session is set.
        String accessToken = session != null ? session.getAccessToken() : null;

        GetLaunchingRequest request = new GetLaunchingRequest(userId, memberNo, serverApiVersion, appId, accessToken);

        ResponseCallback responseCallback = (client, response, error) -> handleInfoResponse(callback, appId, client, response, error);

        GamebaseWebSocket.getSharedInstance().request(request, responseCallback);
    }

    /**
     * Sends the same fields as requestLaunching but builds a GetLaunchingStatusRequest. The lambda
     * captures only the callback, so building it before the fields are read has no effect on the
     * request.
     */
    public void requestLaunchingStatus(@Nullable GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("LaunchingClient", "requestGetLaunchingStatus()");

        ResponseCallback responseCallback = (client, response, error) -> handleStatusResponse(callback, client, response, error);

        String userId = null;
        long memberNo = 0;

        if (session != null) {
            userId = session.getUserId();
            memberNo = session.getLastCheckedNoticeTime();
        }

        String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();
        String accessToken = session != null ? session.getAccessToken() : null;

        GetLaunchingStatusRequest request = new GetLaunchingStatusRequest(userId, memberNo, serverApiVersion, appId, accessToken);

        GamebaseWebSocket.getSharedInstance().request(request, responseCallback);
    }

    /**
     * Replaces the session for later requests. A request already sent keeps the values that were
     * read when it was built.
     */
    public void setSession(@NonNull LaunchingSession session) {
        this.session = session;
    }

    /**
     * On each failure path the callback is called once with null data and the method returns. On
     * success it is called with the parsed LaunchingInfo and a null error.
     */
    public static void handleInfoResponse(final @Nullable GamebaseDataCallback<LaunchingInfo> callback, final String appId,
                                           final WebSocketClient client, final WebSocketResponse response, final GamebaseException error) {
        if (error != null) {
            if (callback != null) {
                callback.onCallback(null, error);
            }
        } else {
            // When no error is given, a response must be present; that precondition is checked
            // here before the response is used.
            Validate.requireNonNull(response, "response");

            if (!response.isSuccessful()) {
                Logger.w("LaunchingClient", "Request getLaunching failed (" + response.getJson() + ")");

                // The error is built from the response itself and tagged with this class name and
                // the "getLaunching" API name.
                GamebaseException gamebaseError = response.createError("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunching");

                if (callback != null) {
                    callback.onCallback(null, gamebaseError);
                }
            } else {
                String rawData = response.getJson();

                // An empty body on a successful response is reported as error code 8999 instead of
                // being passed on to decryption.
                if (StringUtil.isNullOrEmpty(rawData)) {
                    Logger.w("LaunchingClient", "Request getLaunching failed. The raw responseData is empty!");

                    GamebaseException gamebaseError = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.launching.LaunchingClient",
                            8999,
                            "Request getLaunching failed. The raw responseData is empty!"
                    );

                    if (callback != null) {
                        callback.onCallback(null, gamebaseError);
                    }

                    return;
                } else {
                    Logger.v("LaunchingClient", "Launching response data : " + rawData);
                }

                // The launching data is encrypted with the app id as key
                String decryptedData = EncryptUtilKt.decryptLaunchingSecureData(rawData, appId);

                // An empty decryption result is also reported as code 8999, so this case differs
                // from the empty-body case only by its message.
                if (StringUtil.isNullOrEmpty(decryptedData)) {
                    Logger.w("LaunchingClient", "Request getLaunching failed. The decrypted launching data is empty!");

                    GamebaseException gamebaseError = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.launching.LaunchingClient",
                            8999,
                            "Request getLaunching failed. The decrypted launching data is empty!"
                    );

                    if (callback != null) {
                        callback.onCallback(null, gamebaseError);
                    }

                    return;
                } else {
                    Logger.v("LaunchingClient", "Decrypted Launching JSON : " + decryptedData);
                }

                LaunchingInfo VO;
                try {
                    // A null result from fromJson is reported as code 4. A NullPointerException
                    // thrown during parsing is caught and wrapped under the same code. Any other
                    // exception type propagates out of this handler.
                    VO = ValueObject.fromJson(decryptedData, LaunchingInfo.class);

                    if (VO == null) {
                        Logger.w("LaunchingClient", "Request getLaunching failed. The launchingInfo VO is null!");

                        GamebaseException gamebaseError = GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.launching.LaunchingClient",
                                4,
                                "Request getLaunching failed. The launchingInfo VO is null!"
                        );

                        if (callback != null) {
                            callback.onCallback(null, gamebaseError);
                        }

                        return;
                    }
                } catch (NullPointerException e) {
                    Logger.w("LaunchingClient", "Request getLaunching failed (" + e.getMessage() + ")");

                    GamebaseException gamebaseError = GamebaseError.newError(
                            "com.pridalio.android.gamebase.launching.LaunchingClient",
                            4,
                            e
                    );

                    if (callback != null) {
                        callback.onCallback(null, gamebaseError);
                    }

                    return;
                }

                Logger.d("LaunchingClient", "Request getLaunching successful.");

                if (callback != null) {
                    callback.onCallback(VO, null);
                }
            }
        }
    }

    /**
     * Unlike handleInfoResponse, this handler has a single exit that always calls the callback
     * once. On a transport error, status stays null and the incoming error is passed through. On a
     * failed response, the error is replaced by one built from the response.
     */
    public static void handleStatusResponse(@Nullable final GamebaseDataCallback<LaunchingStatus> callback, final WebSocketClient client,
                                             final WebSocketResponse response, GamebaseException error) {
        LaunchingStatus status = null;

        if (error == null) {
            Validate.requireNonNull(response, "response");

            if (response.isSuccessful()) {
                Logger.v("LaunchingClient", "Request getLaunchingStatus successful.");

                // The status reply is parsed as plain JSON, with no decryption step as used for
                // the info reply. The status is then read from the parsed LaunchingInfo.
                LaunchingInfo launchingInfo = ValueObject.fromJson(response.getJson(), LaunchingInfo.class);

                status = launchingInfo.getStatus();
            } else {
                Logger.v("LaunchingClient", "Request getLaunchingStatus failed (" + response.getJson() + ")");

                // The error is reassigned so that the single callback at the end carries it along
                // with the null status.
                error = response.createError("com.pridalio.android.gamebase.launching.LaunchingClient", "getLaunchingStatus");
            }
        }

        if (callback != null) {
            callback.onCallback(status, error);
        }
    }
}
