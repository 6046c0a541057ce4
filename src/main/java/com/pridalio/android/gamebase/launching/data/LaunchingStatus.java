package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Class to use when the operation succeed and return the following status.
 */
public class LaunchingStatus extends ValueObject {
    /**
     * Launching Status _ Launching Code : IN_SERVICE
     */
    public static final int IN_SERVICE = 200;
    /**
     * Launching Status _ Launching Code : RECOMMEND_UPDATE
     */
    public static final int RECOMMEND_UPDATE = 201;
    /**
     * Launching Status _ Launching Code : IN_SERVICE_BY_QA_WHITE_LIST
     */
    public static final int IN_SERVICE_BY_QA_WHITE_LIST = 202;
    /**
     * Launching Status _ Launching Code : IN_TEST
     */
    public static final int IN_TEST = 203;
    /**
     * Launching Status _ Launching Code : IN_REVIEW
     */
    public static final int IN_REVIEW = 204;
    /**
     * Launching Status _ Launching Code : IN_BETA
     */
    public static final int IN_BETA = 205;
    /**
     * Launching Status _ Launching Code : REQUIRE_UPDATE
     */
    public static final int REQUIRE_UPDATE = 300;
    /**
     * Launching Status _ Launching Code : BLOCKED_USER
     */
    public static final int BLOCKED_USER = 301;
    /**
     * Launching Status _ Launching Code : TERMINATED_SERVICE
     */
    public static final int TERMINATED_SERVICE = 302;
    /**
     * Launching Status _ Launching Code : INSPECTING_SERVICE
     */
    public static final int INSPECTING_SERVICE = 303;
    /**
     * Launching Status _ Launching Code : INSPECTING_ALL_SERVICES
     */
    public static final int INSPECTING_ALL_SERVICES = 304;
    /**
     * Launching Status _ Launching Code : INTERNAL_SERVER_ERROR
     */
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * Status code from the launching response; the constants above group it by hundreds: 2xx
     * playable, 3xx blocking, 500 server error.
     */
    public int code;
    public String message;

    /**
     * Returns launching status code.
     *
     * @return launching status code
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns launching status message.
     *
     * @return launching status message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns whether the service is inspecting service
     *
     * @return Inspecting service when the return value is true
     */
    public boolean isInspectingService() {
        // Both the single-service and the all-services inspection codes count as maintenance, so
        // callers need not test the two separately.
        return (code == INSPECTING_SERVICE
                || code == INSPECTING_ALL_SERVICES);
    }

    /**
     * Returns whether the service is playable
     *
     * @return True if playable service status, False otherwise
     */
    @Deprecated
    public boolean isPlayable() {
        // Any code from 200 to 299 counts as playable, including codes not listed above, so new
        // 2xx codes are playable without a change here.
        return (code >= 200 && code < 300);
    }
}
