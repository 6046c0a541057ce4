/*
 * Fetches a member profile over HTTP and reports it to a ProfileCallback through the UI-thread
 * helper. The constructor builds a POST request carrying the client id, access token and JSON
 * content type; execute then sends it to the given endpoint and parses the body with
 * MemberProfileParser. A transport failure, an unsuccessful result code, or a successful result
 * without data each end in dispatchError, and only a successful result with data reaches
 * dispatchSuccess.
 */
package app.payco.profile;

import payco.login.ProfileCallback;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.PaycoLoginError;

import app.galdelio.PaycoUrlProvider;

import http.api.ApiExecutor;
import http.api.MemberProfiles;
import http.api.PaycoApiExecutor;

import androidx.annotation.Nullable;

import http.request.HttpRequest;
import http.HttpRequestBuilder;

import parser.GenericResponseParser;

import profile.MemberProfile;

import payco.result.PaycoResult;

import util.Preconditions;
import util.ThreadUtils;

public class MemberProfileTask implements ProfileTask {
    public static final String TAG = "MemberProfileTask";
    @NonNull public HttpRequest request;
    @NonNull public ProfileCallback callback;

    /**
     * The URL path is fixed and only the header values vary; the request is built once here, so
     * every execute call sends this same request object.
     */
    public MemberProfileTask(@NonNull String clientId, @Nullable String accessToken, @NonNull ProfileCallback callback) {
        request = new HttpRequestBuilder.Builder("POST")
            .url(PaycoUrlProvider.buildPath("payco","friends","find_member_v2.json"))
            .header("client_id", clientId)
            .header("access_token", accessToken)
            .header("Content-Type", "application/json")
            .build();
        this.callback = callback;
    }

    @Override
    public void execute(String endpoint) {
        // Checks the request and endpoint before any network work, so a cleared request or a null
        // or empty endpoint stops the flow early.
        Preconditions.checkNotNull(request, "http request must not be null to execute flow.");
        Preconditions.checkNotEmpty(endpoint, "base url must not be null to execute flow.");
        new PaycoApiExecutor(endpoint).execute(
            request,
            new MemberProfiles.MemberProfileParser(),
            new GenericResponseParser<>(),
            new ApiExecutor.ResponseListener<MemberProfile>() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Only the exception's localized message is kept; the exception itself is not
                    // passed on.
                    notifyError(MemberProfileTask.this, new PaycoLoginError(e.getLocalizedMessage()));
                }

                @Override
                public void onSuccess(@NonNull PaycoResult<MemberProfile> executionResult) {
                    // API 실행에 성공해도 결과가 비정상일 수 있기 때문에 추가적인 검토가 필요하다.
                    if (!executionResult.isSuccessful()) {
                        // A transport success with a failing result is reported as a server error
                        // carrying that result code and message.
                        notifyError(MemberProfileTask.this, PaycoLoginError.createApiServerError(executionResult.getResultCode(), executionResult.getMessage()));
                        return;
                    }
                    final MemberProfile data = executionResult.getData();
                    if (data != null) {
                        notifySuccess(MemberProfileTask.this, data);
                    } else {
                        final String message = "result data is empty.";
                        // A successful result with null data still fails, keeping the server code
                        // and message plus a local explanation.
                        notifyError(MemberProfileTask.this,
                            PaycoLoginError.createWithCode(executionResult.getResultCode(), executionResult.getMessage(), message));
                    }
                }
            }
        );
    }

    /**
     * Static hooks let the anonymous listener route results through the instance dispatch methods.
     */
    public static void notifyError(MemberProfileTask task, PaycoLoginError error) {
        task.dispatchError(error);
    }
    public static void notifySuccess(MemberProfileTask task, MemberProfile data) {
        task.dispatchSuccess(data);
    }
    public static ProfileCallback getCallback(MemberProfileTask task) {
        return task.callback;
    }

    /**
     * The callback call is wrapped in a runnable for ThreadUtils.runOnUiThread instead of being
     * made inline on the listener's thread.
     */
    public final void dispatchError(@NonNull final PaycoLoginError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCallback(MemberProfileTask.this).onError(error);
            }
        });
    }

    public final void dispatchSuccess(@NonNull final MemberProfile data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCallback(MemberProfileTask.this).onProfileReceived(data);
            }
        });
    }

}
