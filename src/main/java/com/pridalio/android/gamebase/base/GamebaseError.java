package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.error.ErrorChecks;
import com.pridalio.android.gamebase.result.StringUtil;

import androidx.annotation.Nullable;

/**
 * Holds the client error codes, the mapping from server result codes to them, and the factory for
 * GamebaseException. Every constant used as a case label in the two switches must have a distinct
 * value, or the class will not compile; check both switches when adding or renumbering a code.
 */
public class GamebaseError {
    /** Common **/
    /** Success. */
    public static final int SUCCESS = 0;
    /** The Gamebase SDK must be initialized */
    public static final int NOT_INITIALIZED = 1;
    /** Call this API after log in */
    public static final int NOT_LOGGED_IN = 2;
    /** Parameter error */
    public static final int INVALID_PARAMETER = 3;
    /** Invalid JSON format */
    public static final int INVALID_JSON_FORMAT = 4;
    /** Permission error */
    public static final int USER_PERMISSION = 5;
    /** This user is invalid */
    public static final int INVALID_MEMBER = 6;
    /** This user is banned */
    public static final int BANNED_MEMBER = 7;
    /** This user is same requestor */
    public static final int SAME_REQUESTOR = 8;
    /**
     * Produced by newClientErrorCode but has no message case, so its text is "Unknown error".
     */
    public static final int NOT_GUEST_OR_HAS_OTHERS = 9;
    /**
     * Also returned for two server codes in newClientErrorCode.
     */
    public static final int NOT_SUPPORTED = 10;
    /**
     * The platform-specific variants have no message cases and read as "Unknown error".
     */
    public static final int NOT_SUPPORTED_ANDROID = 11;
    public static final int NOT_SUPPORTED_IOS = 12;
    public static final int NOT_SUPPORTED_UNITY_EDITOR = 13;
    public static final int NOT_SUPPORTED_UNITY_STANDALONE = 14;
    public static final int NOT_SUPPORTED_UNITY_WEBGL = 15;

    /** Android Specifics **/
    public static final int ANDROID_ACTIVITY_DESTROYED = 31;
    /**
     * No message case; its text is "Unknown error".
     */
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED = 32;
    /**
     * No message case; its text is "Unknown error".
     */
    public static final int ANDROID_PREFERENCES_ENCRYPTION_ERROR = 33;

    /** iOS Specifics **/
    public static final int IOS_GAMECENTER_DENIED = 51;

    /** Socket */
    /** Socket Unknown Error */
    public static final int SOCKET_UNKNOWN_ERROR = 999;
    /** Server response timeout */
    public static final int SOCKET_RESPONSE_TIMEOUT = 101;
    /** Socket error */
    public static final int SOCKET_ERROR = 110;

    /** Launching */
    public static final int LAUNCHING_SERVER_ERROR = 2001;
    /** The client ID does not exist */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID = 2002;
    /** The app is not registered */
    public static final int LAUNCHING_UNREGISTERED_APP = 2003;
    /** The client is not registered */
    public static final int LAUNCHING_UNREGISTERED_CLIENT = 2004;

    /** Auth */
    /** Auth unknown error */
    public static final int AUTH_UNKNOWN_ERROR = 3999;
    /** Auth user canceled */
    public static final int AUTH_USER_CANCELED = 3001;
    /** Not supported provider */
    public static final int AUTH_NOT_SUPPORTED_PROVIDER = 3002;
    /** Not exist member */
    public static final int AUTH_NOT_EXIST_MEMBER = 3003;
    /** External library error */
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR = 3009;
    /** Already in progress error */
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR = 3010;
    /** Invalid gamebase token error */
    public static final int AUTH_INVALID_GAMEBASE_TOKEN = 3011;

    /** Auth - Initialize */
    /** Auth external library initialization error */
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR = 3006;
    
    /** Auth - Token Login */
    /** Auth token login failed */
    public static final int AUTH_TOKEN_LOGIN_FAILED = 3101;
    /** Auth login for token login / invalid token info */
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO = 3102;
    /** Auth login for token login / no last logged in provider */
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;

    /** Auth - IdP Login */
    /** Auth IdP login failed */
    public static final int AUTH_IDP_LOGIN_FAILED = 3201;
    /** Auth login for IdP login / invalid IdP info */
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO = 3202;

    /** Auth - Add Mapping */
    /** Mapping failed */
    public static final int AUTH_ADD_MAPPING_FAILED = 3301;
    /** Already mapped to other member */
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;
    /** Already has same IDP */
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP = 3303;
    /** Auth add mapping / invalid IdP info */
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO = 3304;
    /** Mapping with guest IdP is unavailable */
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP = 3305;

    /** Auth - Add Mapping Forcibly */
    /** Not exist key */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY = 3311;
    /** Already used key */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY = 3312;
    /** Expired key */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY = 3313;
    /** Different IdP */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP = 3314;
    /** Different AuthKey */
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY = 3315;

    /** Auth - Remove Mapping */
    /** Remove mapping failed */
    public static final int AUTH_REMOVE_MAPPING_FAILED = 3401;
    /** Remove mapping failed because only one mapped IdP remains */
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP = 3402;
    /** Currently logged-in provider can not be remove mapping */
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP = 3403;

    /** Auth - Logout */
    /** Auth logout failed */
    public static final int AUTH_LOGOUT_FAILED = 3501;

    /** Auth - Withdraw */
    /** Auth Withdraw failed */
    public static final int AUTH_WITHDRAW_FAILED = 3601;
    /** Already temporary withdraw */
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW = 3602;
    /** Not temporary withdraw */
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW = 3603;

    /** Transfer account */
    /** expired transfer account */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED = 3041;
    /** Invalid id and password trial is blocked */
    public static final int AUTH_TRANSFERACCOUNT_BLOCK  = 3042;
    /** Invalid id */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID = 3043;
    /** Invalid password */
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD = 3044;
    /** Transfer Account configuration is not set */
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION  = 3045;
    /** Transfer Account not found */
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST  = 3046;
    /** Transfer Account already exists */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID  = 3047;
    /** Transfer Account is already used */
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED  = 3048;


    /** Auth - Not playable */
    /** not playable */
    public static final int AUTH_NOT_PLAYABLE = 3701;

    /** Purchase */
    /** Purchase not initialized */
    public static final int PURCHASE_NOT_INITIALIZED = 4001;
    /** User canceled purchase */
    public static final int PURCHASE_USER_CANCELED = 4002;
    /** Not finished previous purchasing yet */
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;
    /**
     * Still has a message below, so errors carrying this code keep readable text.
     */
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH = 4004;
    /** GamebaseProductID is inactive product.  */
    public static final int PURCHASE_INACTIVE_PRODUCT_ID = 4005;
    /** GamebaseProductID is not exist.  */
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID = 4006;
    /** Purchase limit exceeded.  */
    public static final int PURCHASE_LIMIT_EXCEEDED = 4007;
    /** Not Supported Market */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET = 4010;

    /** Purchase Unknown Error */
    public static final int PURCHASE_UNKNOWN_ERROR = 4999;
    /** Purchase external library error */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR = 4201;
    
    /** UI */
    /** Unknown error */
    public static final int UI_UNKNOWN_ERROR = 6999;
    
    /** Image notice timeout **/
    public static final int UI_IMAGE_NOTICE_TIMEOUT = 6901;

    /** Image notice cannot show on pre-L devices **/
    public static final int UI_IMAGE_NOTICE_NOT_SUPPORTED_OS = 6902;

    /** Failed to get url of customer center */
    public static final int UI_CONTACT_FAIL_INVALID_URL = 6911;

    /** Failed to get ticket of customer center */
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET = 6912;

    /** Customer center is already opened */
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW = 6913;

    /** Not registered terms and conditions on console */
    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE = 6921;

    /** The terms and conditions information corresponding to the device country code is not registered on the console. */
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY = 6922;

    /** The unregistered terms Seq value */
    public static final int UI_TERMS_UNREGISTERED_SEQ = 6923;

    /** Terms api is already running */
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR = 6924;

    /** Terms and conditions web view is already opened */
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW = 6925;

    /** Failed to get community url */
    public static final int UI_COMMUNITY_FAIL_INVALID_URL = 6931;

    /** Failed to get ticket to open community */
    public static final int UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET = 6932;

    /** Community is already opened */
    public static final int UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW = 6933;

    /** WebView */
    /** Invalid URL error */
    public static final int WEBVIEW_INVALID_URL = 7001;
    /** Timeout error */
    public static final int WEBVIEW_TIMEOUT = 7002;
    /** HTTP error while displaying web view */
    public static final int WEBVIEW_HTTP_ERROR = 7003;
    /** Tried to open another browser type webview while already opened */
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE = 7004;
    /** Unknown Web view error */
    public static final int WEBVIEW_UNKNOWN_ERROR = 7999;

    /** Push */
    /** Push external library error */
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;
    /** Already in progress error */
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;
    /** Unknown push error */
    public static final int PUSH_UNKNOWN_ERROR = 5999;

    /** Gamebase Server Error */
    public static final int SERVER_INTERNAL_ERROR = 8001;
    /**
     * Returned for exactly one server code in newClientErrorCode.
     */
    public static final int SERVER_REMOTE_SYSTEM_ERROR = 8002;
    /**
     * Not produced by newClientErrorCode and has no message case, so its text is "Unknown error".
     */
    public static final int SERVER_INVALID_RESPONSE = 8003;
    /**
     * Fallback for every unmapped server code in newClientErrorCode.
     */
    public static final int SERVER_UNKNOWN_ERROR = 8999;

    /** Logger */
    public static final int LOGGER_NOT_INITIALIZED = 6001;
    /**
     * Logger codes sit inside the 6000 range next to the UI codes; keep new values distinct from
     * the UI ones.
     */
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 6048;
    /**
     * Has its own message case, placed after the default in newErrorMessage.
     */
    public static final int LOGGER_UNKNOWN_ERROR = 6049;

    /** Unknown error */
    public static final int UNKNOWN_ERROR = 9999;

    /**
     * Success
     * @return true if the error is success, otherwise false
     */
    public static boolean isSuccess(@Nullable GamebaseException error) {
        // A null argument is passed through unchanged; whatever rule ErrorChecks applies to null
        // decides the result.
        return ErrorChecks.isSuccess(error);
    }

    /**
     * Translates a negative server result code into one of the client codes declared above, so
     * callers only ever see values from this class. A few server codes map to different client
     * codes depending on which API asked, which is why fromApi is required. Any server code
     * without a case here, including zero or a positive value, falls through to
     * SERVER_UNKNOWN_ERROR.
     */
    public static int newClientErrorCode(int errorCode, @NonNull String fromApi) {
        // Maps a server response code to a client error code.
        switch (errorCode) {
            case -5110920:
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000202:
            case -5000101:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                // Several unrelated server codes deliberately collapse to one client code; adding
                // a case here changes what callers receive for that server code.
                return SERVER_INTERNAL_ERROR;
            case -5100201: return LAUNCHING_SERVER_ERROR;
            case -5000002: return SERVER_REMOTE_SYSTEM_ERROR;
            case -4150101:
            case -4000201:
                return INVALID_JSON_FORMAT;
            case -4130404: return AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
            case -4130402: return AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;
            case -4120405: return AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
            case -4120404: return NOT_GUEST_OR_HAS_OTHERS;
            case -4120402: return AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
            case -4120401: return AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
            case -4100405: return AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
            case -4100404: return AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
            case -4100403: return AUTH_TRANSFERACCOUNT_EXPIRED;
            case -4100402: return AUTH_TRANSFERACCOUNT_ALREADY_USED;
            case -4100401: return AUTH_WITHDRAW_FAILED;
            case -4060401: return AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
            case -4050201: return AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
            case -4041001: return PURCHASE_NOT_EXIST_PRODUCT_ID;
            case -4040920: return AUTH_TRANSFERACCOUNT_INVALID_ID;
            case -4040901: return AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
            case -4040404: return AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
            case -4040403: return AUTH_TRANSFERACCOUNT_NOT_EXIST;
            case -4040401: return AUTH_NOT_EXIST_MEMBER;
            case -4040303: return LAUNCHING_UNREGISTERED_CLIENT;
            case -4040302: return LAUNCHING_UNREGISTERED_APP;
            case -4040301: return LAUNCHING_NOT_EXIST_CLIENT_ID;
            case -4040202:
            case -4040101:
                return NOT_SUPPORTED;
            case -4040201:
            case -4010202:
            case -4010004:
            case -4010002:
            case -4010001:
            case -4000401:
            case -4000202:
            case -4000006:
            case -4000005:
            case -4000004:
            case -4000003:
            case -4000002:
            case -4000001:
                return INVALID_PARAMETER;
            case -4010205:
            case -4000406:
            case -4000405:
                return BANNED_MEMBER;
            case -4010204:
            case -4000403:
            case -4000402:
                return INVALID_MEMBER;
            case -4010203:
                // fromApi is dereferenced only on this branch and the -4000404 branch, so a null
                // fromApi throws a NullPointerException only for those two server codes. Matching
                // ignores case, so "TokenLogin" and "tokenlogin" behave the same.
                if (fromApi.equalsIgnoreCase("tokenLogin"))
                    return AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                // For any API other than tokenLogin, this server code is treated the same as the
                // two cases below it.
                return AUTH_INVALID_GAMEBASE_TOKEN;
            case -4010101:
            case -4010003:
                return AUTH_INVALID_GAMEBASE_TOKEN;
            case -4001110: return UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
            case -4001108: return UI_TERMS_NOT_EXIST_IN_CONSOLE;
            case -4001106: return UI_TERMS_UNREGISTERED_SEQ;
            case -4001001: return PURCHASE_INACTIVE_PRODUCT_ID;
            case -4000927: return AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
            case -4000925: return AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
            case -4000901: return AUTH_TRANSFERACCOUNT_BLOCK;
            case -4000411: return AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
            case -4000410: return AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
            case -4000409: return SAME_REQUESTOR;
            case -4000404:
                // The same server code is resolved per API, checked in the order listed; the first
                // name that matches wins. A name outside this list, such as an empty string, does
                // not fail but drops to AUTH_UNKNOWN_ERROR below.
                if (fromApi.equalsIgnoreCase("tokenLogin"))
                    return AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                if (fromApi.equalsIgnoreCase("idPLogin"))
                    return AUTH_IDP_LOGIN_FAILED;
                if (fromApi.equalsIgnoreCase("addMapping"))
                    return AUTH_ADD_MAPPING_FAILED;
                if (fromApi.equalsIgnoreCase("removeMapping"))
                    return AUTH_REMOVE_MAPPING_FAILED;
                if (fromApi.equalsIgnoreCase("withdraw"))
                    return AUTH_WITHDRAW_FAILED;
                if (fromApi.equalsIgnoreCase("logout"))
                    return AUTH_LOGOUT_FAILED;

                // Reached only for -4000404 when fromApi names none of the six APIs above, so this
                // stays an auth error rather than the generic server one.
                return AUTH_UNKNOWN_ERROR;
            // Keeps the result inside this class's code set even for server codes added later;
            // callers cannot tell an unlisted server code from a real SERVER_UNKNOWN_ERROR.
            default: return SERVER_UNKNOWN_ERROR;
        }
    }

    /**
     * Create an error
     *
     * @param apiName   API name
     * @param code      The error code
     *
     * @return The GamebaseException
     */
    public static GamebaseException newError(@NonNull String apiName, int code) {
        // Every overload ends in the five-argument form, so message building and extras copying
        // live in one place; null means "not supplied" for each optional part.
        return newErrorWithAppendMessage(apiName, code, null, null, null);
    }

    /**
     * Create an error with an appended message
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param appendedMessage       The appended message
     *
     * @return The GamebaseException
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull String apiName, int code, @Nullable String appendedMessage) {
        // Passes no intent and no throwable.
        return newErrorWithAppendMessage(apiName, code, appendedMessage, null, null);
    }

    /**
     * Create an error with an intent
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param intent                The intent
     *
     * @return The GamebaseException
     */
    public static GamebaseException newError(@NonNull String apiName, int code, @Nullable Intent intent) {
        // Extras from the intent are copied into the exception; no appended message is added.
        return newErrorWithAppendMessage(apiName, code, null, intent, null);
    }

    /**
     * Create an error with an intent and an appended message
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param appendedMessage       The appended message
     * @param intent                The intent
     *
     * @return The GamebaseException
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull String apiName, int code, @Nullable String appendedMessage, @Nullable Intent intent) {
        // Passes a null throwable, so the exception has no cause.
        return newErrorWithAppendMessage(apiName, code, appendedMessage, intent, null);
    }

    /**
     * Create an error with a throwable
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param throwable             The throwable
     *
     * @return The GamebaseException
     */
    public static GamebaseException newError(@NonNull String apiName, int code, @Nullable Throwable throwable) {
        // Goes through the four-argument throwable overload, which then passes a null intent.
        return newErrorWithAppendMessage(apiName, code, null, throwable);
    }

    /**
     * Create an error with an appended message and a throwable
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param appendedMessage       The appended message
     * @param throwable             The throwable
     *
     * @return The GamebaseException
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull String apiName, int code, @Nullable String appendedMessage, @Nullable Throwable throwable) {
        // Passes a null intent, so no extras are copied.
        return newErrorWithAppendMessage(apiName, code, appendedMessage, null, throwable);
    }

    /**
     * Create an error with an appended message, intent and a throwable
     *
     * @param apiName               API name
     * @param code                  The error code
     * @param appendedMessage       The appended message
     * @param intent                The intent
     * @param throwable             The throwable
     *
     * @return The GamebaseException
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull String apiName, int code, @Nullable String appendedMessage, @Nullable Intent intent, @Nullable Throwable throwable) {
        // The base text always comes from the code, so an unknown code still produces "Unknown
        // error" rather than an empty message.
        String msg = newErrorMessage(code);
        // Null and empty appended messages are both skipped, so no empty "()" is added.
        if (!StringUtil.isNullOrEmpty(appendedMessage)) {
            // Example: code INVALID_PARAMETER with appendedMessage "userId" gives "Invalid
            // parameter (userId)".
            msg += " (" + appendedMessage + ")";
        }

        // The exception is created before the extras are copied, so an extras failure below cannot
        // stop an error from being returned.
        GamebaseException instance = new GamebaseException(apiName, code, msg, throwable);
        if (intent != null) {
            // Any exception while reading the intent's extras is swallowed; the error is still
            // returned, possibly with only the extras copied before the failure.
            try {
                // getExtras can be null when the intent carries no extras, which is why it is
                // checked before iterating.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        // Each extra is copied under its own key; values keep whatever type the
                        // Bundle holds.
                        instance.putExtra(key, extras.get(key));
                    }
                }
            } catch (Exception e) {
            }
        }
        // Always returns a non-null exception, whether or not the intent was usable.
        return instance;
    }

    /**
     * Create a message with the error code
     *
     * @param code The error code
     * @return The error message
     */
    public static String newErrorMessage(int code) {
        // Starts as null only until the switch runs; the default branch guarantees a value before
        // return.
        String msg = null;
        // Each case must break; falling through would overwrite msg with the next case's text.
        switch (code)
        {
            case SOCKET_UNKNOWN_ERROR:
                msg = "Socket unknown error";
                break;
            case SOCKET_RESPONSE_TIMEOUT:
                msg = "Socket response timeout";
                break;
            case SOCKET_ERROR:
                msg = "Socket error";
                break;
            case LAUNCHING_SERVER_ERROR:
                msg = "Launching server error";
                break;
            case LAUNCHING_NOT_EXIST_CLIENT_ID:
                msg = "The client ID does not exist.";
                break;
            case LAUNCHING_UNREGISTERED_APP:
                msg = "This app is not registered.";
                break;
            case LAUNCHING_UNREGISTERED_CLIENT:
                msg = "This client is not registered.";
                break;
            case NOT_INITIALIZED:
                msg = "The Gamebase SDK must be initialized";
                break;
            case NOT_LOGGED_IN:
                msg = "Call this API after log in";
                break;
            case AUTH_UNKNOWN_ERROR:
                msg = "Auth unknown error";
                break;
            case AUTH_USER_CANCELED:
                msg = "User cancel";
                break;
            case AUTH_NOT_SUPPORTED_PROVIDER:
                msg = "Not supported provider";
                break;
            case AUTH_NOT_EXIST_MEMBER:
                msg = "Not exist member";
                break;
            case AUTH_EXTERNAL_LIBRARY_ERROR:
                msg = "External library error";
                break;
            case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
                msg = "Failed to initialize external library.";
                break;
            case AUTH_ALREADY_IN_PROGRESS_ERROR:
                msg = "Previous authentication process is not finished yet.";
                break;
            case AUTH_INVALID_GAMEBASE_TOKEN:
                msg = "You have been logged out because your Gamebase Access Token is not valid. Please try logging in again.";
                break;
            case AUTH_TOKEN_LOGIN_FAILED:
                msg = "Login failed";
                break;
            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                msg = "Invalid token info";
                break;
            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                msg = "Invalid last logged in provider";
                break;
            case AUTH_IDP_LOGIN_FAILED:
                msg = "Login failed";
                break;
            case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                msg = "Invalid IDP information";
                break;
            case AUTH_ADD_MAPPING_FAILED:
                msg = "Mapping failed";
                break;
            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                msg = "Already mapped to other member";
                break;
            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                msg = "Already has same IDP";
                break;
            case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                msg = "Invalid IDP information";
                break;
            case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
                msg = "Mapping with guest IdP is unavailable";
                break;
            case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
                msg = "The forcingMappingKey does not exist.";
                break;
            case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
                msg = "This forcingMappingKey was already used.";
                break;
            case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
                msg = "This forcingMappingKey has expired.";
                break;
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
                msg = "Failed as trying to mapping with different idP.";
                break;
            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
                msg = "Failed as trying to mapping with different authKey(account).";
                break;
            case AUTH_REMOVE_MAPPING_FAILED:
                msg = "Remove mapping failed";
                break;
            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                msg = "Remove mapping failed because this provider is last mapped IDP";
                break;
            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                msg = "Currently logged-in provider can not be remove mapping";
                break;
            case AUTH_LOGOUT_FAILED:
                msg = "Logout failed";
                break;
            case AUTH_WITHDRAW_FAILED:
                msg = "Withdraw failed";
                break;
            case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
                msg = "You are already applying for withdrawal.";
                break;
            case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
                msg = "You have never asked withdraw.";
                break;
            case AUTH_TRANSFERACCOUNT_EXPIRED:
                msg = "The transfer account has expired.";
                break;
            case AUTH_TRANSFERACCOUNT_BLOCK:
                msg = "The transfer account has been blocked due to multiple trials of invalid id and password.";
                break;
            case AUTH_TRANSFERACCOUNT_INVALID_ID:
                msg = "Invalid ID";
                break;
            case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
                msg = "Invalid Password";
                break;
            case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
                msg = "The transfer account configuration is not set in TOAST console.";
                break;
            case AUTH_TRANSFERACCOUNT_NOT_EXIST:
                msg = "There does not exist issued transfer account. Please issue it first.";
                break;
            case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
                msg = "Transfer Account already exists.";
                break;
            case AUTH_TRANSFERACCOUNT_ALREADY_USED:
                msg = "This transfer account was already used.";
                break;
            case AUTH_NOT_PLAYABLE:
                msg = "Not playable";
                break;

            case PURCHASE_NOT_INITIALIZED:
                msg = "Purchase not initialized";
                break;
            case PURCHASE_USER_CANCELED:
                msg = "User canceled purchase";
                break;
            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                msg = "Not finished previous purchasing yet";
                break;
            case PURCHASE_NOT_ENOUGH_CASH:
                msg = "Not enough cash";
                break;
            case PURCHASE_INACTIVE_PRODUCT_ID:
                msg = "GamebaseProductID is not activated.";
                break;
            case PURCHASE_NOT_EXIST_PRODUCT_ID:
                msg = "GamebaseProductID is not exist.";
                break;
            case PURCHASE_LIMIT_EXCEEDED:
                msg = "Purchase limit exceeded.";
                break;
            case PURCHASE_NOT_SUPPORTED_MARKET:
                msg = "Store code is invalid";
                break;
            case PURCHASE_UNKNOWN_ERROR:
                msg = "Purchase unknown error";
                break;
            case PURCHASE_EXTERNAL_LIBRARY_ERROR:
                msg = "External library error";
                break;
            case UI_UNKNOWN_ERROR:
                msg = "UI unknown error";
                break;
            case UI_IMAGE_NOTICE_TIMEOUT:
                msg = "Timeout occurred while displaying image notices.";
                break;
            case UI_IMAGE_NOTICE_NOT_SUPPORTED_OS:
                msg = "Rolling type image notice is not supported on devices with OS version <= 19.";
                break;
            case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
                msg = "Service center is already open.";
                break;
            case UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW:
                msg = "Gamebase community is already open.";
                break;
            case UI_TERMS_NOT_EXIST_IN_CONSOLE:
                msg = "The terms and conditions information is not registered on the console.";
                break;
            case UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY:
                msg = "The terms and conditions information corresponding to the device country code is not registered on the console.";
                break;
            case UI_TERMS_UNREGISTERED_SEQ:
                msg = "The unregistered terms Seq value.";
                break;
            case UI_TERMS_ANDROID_DUPLICATED_VIEW:
                msg = "The terms and conditions web view is already open.";
                break;
            case UI_CONTACT_FAIL_INVALID_URL:
                msg = "Service center URL generation failed.";
                break;
            case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
                msg = "Failed to create ShortTermTicket.";
                break;
            case UI_COMMUNITY_FAIL_INVALID_URL:
                msg = "Community URL generation failed.";
                break;
            case UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET:
                msg = "Failed to create ShortTermTicket.";
                break;
            case WEBVIEW_INVALID_URL:
                msg = "The url is invalid. Please check it first.";
                break;
            case WEBVIEW_TIMEOUT:
                msg = "Timeout occurred while displaying web view.";
                break;
            case WEBVIEW_HTTP_ERROR:
                msg = "Display of the webview failed due to an HTTP error.";
                break;
            case WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE:
                msg = "A new webview is opened before closing the browser type webview.";
                break;
            case WEBVIEW_UNKNOWN_ERROR:
                msg = "Web view unknown error.";
                break;
            case UI_TERMS_ALREADY_IN_PROGRESS_ERROR:
                msg = "Terms API is already in progress";
                break;
            case PUSH_UNKNOWN_ERROR:
                msg = "Push unknown error";
                break;
            case PUSH_EXTERNAL_LIBRARY_ERROR:
                msg = "External library error";
                break;
            case PUSH_ALREADY_IN_PROGRESS_ERROR:
                msg = "Push API is already in progress";
                break;
            case SERVER_INTERNAL_ERROR:
                msg = "Gamebase Server internal error";
                break;
            case SERVER_REMOTE_SYSTEM_ERROR:
                msg = "Gamebase Server remote system error";
                break;
            case SERVER_UNKNOWN_ERROR:
                msg = "Gamebase Server unknown error";
                break;
            case INVALID_PARAMETER:
                msg = "Invalid parameter";
                break;
            case INVALID_JSON_FORMAT:
                msg = "Invalid JSON format";
                break;
            case USER_PERMISSION:
                msg = "Permission error";
                break;
            case INVALID_MEMBER:
                msg = "This user is invalid";
                break;
            case BANNED_MEMBER:
                msg = "This user is banned";
                break;
            case NOT_SUPPORTED:
                msg = "Not supported";
                break;
            case ANDROID_ACTIVITY_DESTROYED:
                msg = "Activity is destroyed";
                break;
            case IOS_GAMECENTER_DENIED:
            // The default shares this body with IOS_GAMECENTER_DENIED, so that code and every code
            // without its own case here get "Unknown error". That covers, for example,
            // NOT_GUEST_OR_HAS_OTHERS, SAME_REQUESTOR, the NOT_SUPPORTED_* platform codes,
            // ANDROID_ACTIVEAPP_NOT_CALLED, ANDROID_PREFERENCES_ENCRYPTION_ERROR,
            // SERVER_INVALID_RESPONSE and UNKNOWN_ERROR.
            default:
                msg = "Unknown error";
                break;
            // Cases after default are still matched normally; a switch picks the case by value,
            // not by position, so these logger codes do not reach the default.
            case LOGGER_NOT_INITIALIZED:
                msg = "Logger not initialized.";
                break;
            case LOGGER_EXTERNAL_LIBRARY_ERROR:
                msg = "Logger external library error";
                break;
            case LOGGER_UNKNOWN_ERROR:
                msg = "Logger unknown error";
                break;
        }
        // Never null: every path through the switch, including default, assigns a message.
        return msg;
    }
}
