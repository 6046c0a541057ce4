/*
 * Guards calls into a GamebaseTerms instance: each entry point checks its arguments first, logs a
 * warning and reports a GamebaseError to the callback when one is missing or invalid, and only
 * then delegates to the terms object. Query and update results come back through lambdas that go
 * through notifyQueryCallback and notifyCallback, which drop the result when no callback was
 * supplied. A null callback never throws in these checks; a validation failure is then only
 * logged.
 */
package app.gamebase.terms;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.terms.GamebaseTerms;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

public class GamebaseTermsHelper {
    
    /**
     * A null terms object (code 1) is checked before a null activity (code 3), so with both null
     * only the terms error is reported; configuration is not checked here, and the callback is
     * handed to showTermsView unwrapped.
     */
    public static void showTerms(GamebaseTerms terms, Activity activity,
                                 GamebaseTermsConfiguration configuration,
                                 GamebaseDataCallback<GamebaseDataContainer> callback) {

        // terms 파라미터 유효성 검사
        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");
            // With no callback the failure is only logged, and the method returns without touching
            // the terms object.
            if (callback == null) {
                return;
            }
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, "'terms' is null"));
            return;
        }

        if (activity == null) {
            Logger.w("GamebaseTermsNullChecker", "activity is null");
            if (callback == null) {
                return;
            }
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, "activity is null"));
            return;
        }

        terms.showTermsView(activity, configuration, callback);
    }
    
    public static void queryTerms(GamebaseTerms terms,
                                  GamebaseDataCallback<GamebaseQueryTermsResult> callback) {

        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");
            if (callback == null) {
                return;
            }
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, "'terms' is null"));
            return;
        }

        // The result and exception are forwarded unchanged; the null check on the callback is left
        // to notifyQueryCallback, so the query still runs when no callback was given.
        terms.queryTerms((queryData, e) -> {
            notifyQueryCallback(callback, queryData, e);
        });
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: terms (code 1), then
     * configuration, termsSeq, termsVersion and contents (all code 3). For example, a
     * configuration with termsSeq -1 and an empty version reports only the termsSeq error.
     */
    public static void updateTerms(GamebaseTerms terms, GamebaseUpdateTermsConfiguration configuration,
                                     GamebaseCallback callback) {

        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");
            if (callback == null) {
                return;
            }
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 1, "'terms' is null"));
            return;
        }

        if (configuration == null) {
            Logger.w("GamebaseTermsNullChecker", "'GamebaseUpdateTermsConfiguration' is null");
            if (callback == null) {
                return;
            }
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, "'GamebaseUpdateTermsConfiguration' is null"));
            return;
        }

        int termsSeq = configuration.getTermsSeq();
        // Zero is accepted; only negative sequence numbers are rejected.
        if (termsSeq < 0) {
            Logger.w("GamebaseTermsNullChecker", "'termsSeq' < 0");
            if (callback == null) {
                return;
            }
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, "'termsSeq' < 0"));
            return;
        }

        String termsVersion = configuration.getTermsVersion();
        // Both a null and an empty version fail here.
        if (StringUtil.isNullOrEmpty(termsVersion)) {
            Logger.w("GamebaseTermsNullChecker", "'termsVersion' is null or empty");
            if (callback == null) {
                return;
            }
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, "'termsVersion' is null or empty"));
            return;
        }

        // The null test comes first so isEmpty is never called on a null list.
        if (configuration.getContents() == null || configuration.getContents().isEmpty()) {
            Logger.w("GamebaseTermsNullChecker", "The list of 'contents' is null or empty.");
            if (callback == null) {
                return;
            }
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker", 3, "The list of 'contents' is null or empty."));
            return;
        }

        // The validated seq and version are passed, and the contents list is read again from the
        // configuration; the completion exception goes through notifyCallback.
        terms.updateTerms(termsSeq, termsVersion, configuration.getContents(), e -> {
            notifyCallback(callback, e);
        });
    }

    /**
     * Returns false for a null terms object; otherwise the answer is whatever isWebViewShown
     * reports, not a check of any terms data.
     */
    public static boolean hasTerms(GamebaseTerms terms) {
        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");
            return false;
        }
        return terms.isWebViewShown();
    }

    /**
     * Shared completion path for updateTerms; a null callback silently discards the exception.
     */
    public static void notifyCallback(GamebaseCallback callback, GamebaseException e) {

        if (callback == null) {
            return;
        }
        callback.onCallback(e);
    }

    /**
     * Completion path for queryTerms; data and exception are passed together exactly as the terms
     * object supplied them, and nothing is delivered when the callback is null.
     */
    public static void notifyQueryCallback(GamebaseDataCallback callback, GamebaseQueryTermsResult queryData, GamebaseException e) {

        if (callback == null) {
            return;
        }
        callback.onCallback(queryData, e);
    }

}
