/*
 * Declares the contract for running an HttpRequest and turning its response into a PaycoResult. It
 * can run asynchronously, with the outcome delivered to a ResponseListener, or synchronously on a
 * worker thread, where failures surface as thrown IOException, HttpException or JSONException.
 */
package http.api;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.http.exception.HttpException;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import http.request.HttpRequest;

import http.converter.ResponseConverter;

import java.io.IOException;

import org.json.JSONException;

import payco.result.PaycoResult;

/**
 * Api executor
 */

public interface ApiExecutor {

    <T> void execute(@NonNull HttpRequest request, @Nullable ResponseParser<T> parser, @NonNull ResponseConverter<T> converter, @NonNull ResponseListener<T> onResponseListener);

    /**
     * It must be execute in the worker thread.
     *
     * @return PaycoResult
     */
    @NonNull
    @WorkerThread
    <T> PaycoResult<T> executeSync(@NonNull HttpRequest request, @Nullable ResponseParser<T> parser, @NonNull ResponseConverter<T> converter)
            throws IOException, HttpException, JSONException;

    // Response listener
    interface ResponseListener<T> {
        /**
         * Receives the converted result. PaycoApiExecutor calls this only when the result reports
         * isSuccessful().
         */
        void onSuccess(@NonNull PaycoResult<T> paycoResult);

        /**
         * Receives any failure, both exceptions from the call and a wrapped unsuccessful result.
         */
        void onFailure(@NonNull Exception e);
    }
}
