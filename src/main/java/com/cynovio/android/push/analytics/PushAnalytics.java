package com.cynovio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.pridalio.android.push.analytics.AnalyticsEvent;

import java.util.concurrent.Executor;

import app.concurrent.ExecutorBuilder;
import app.http.HttpClient;
import app.http.HttpMethod;
import app.http.HttpRequest;
import app.http.HttpRequestSpec;
import app.http.HttpResponse;
import app.push.PushResult;
import app.push.PushUrlBuilder;
import cynovio.core.ServiceZone;
import push.Logger2;

/**
 * Delivery receipts of push messages (RECEIVED, OPENED): an event made from a message with
 * delivery receipt data, sent to the push server of the app key's zone as
 * POST push/v2.3/appkeys/{appKey}/events?pushType= with the event's JSON.
 */
public final class PushAnalytics {

    public static final String TAG = "CynoVioPushAnalytics";

    /**
     * One executor is built once and shared by every sendEvent call.
     */
    public static final Executor EXECUTOR = new ExecutorBuilder("push-analytics").build();

    /** The event of the message; app key and zone come from the stored push settings. */
    @NonNull
    public static AnalyticsEvent createEvent(@NonNull Context context, @NonNull String eventType,
                                             @NonNull CynoVioPushMessage message) {
        return new AnalyticsEvent.Builder(context, eventType)
                .setPushType(message.getPushType())
                .setReceiptData(message.getReceiptData())
                .build();
    }

    /** Sends a valid event on a worker thread; a failure is only logged. */
    public static void sendEvent(@NonNull Context context, @NonNull final AnalyticsEvent event) {
        // An invalid event is dropped with no log and no network call.
        if (!event.isValid()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // appendPath encodes each segment, so an app key containing a slash stays one
                    // segment, e.g. ".../appkeys/abc/events?pushType=FCM".
                    String url = PushUrlBuilder.createBaseUriBuilder(ServiceZone.fromString(event.getServiceZone()))
                            .appendPath("push").appendPath(PushUrlBuilder.API_VERSION)
                            .appendPath("appkeys").appendPath(event.getAppKey()).appendPath("events")
                            .appendQueryParameter("pushType", event.getPushType())
                            .build().toString();
                    HttpResponse response = HttpClient.execute(HttpRequest.builder()
                            .addHeader(HttpRequestSpec.HEADER_CONTENT_TYPE, HttpRequestSpec.CONTENT_TYPE_JSON)
                            .setMethod(HttpMethod.METHOD_POST).setUrl(url).setBody(event.toJson()).build());
                    // A response that arrives but reports failure is only logged at info level and
                    // is not retried.
                    PushResult result = new PushResult(response);
                    if (result.isFailure()) {
                        Logger2.logInfo(TAG, "Failed to send event : " + result.getResultMessage());
                    }
                } catch (Exception e) {
                    // Any exception, including one from the zone or the network, is caught here so
                    // it never reaches the executor.
                    Logger2.logErrorWithCause(TAG, "Failed to send event " + event, e);
                }
            }
        });
    }
}
