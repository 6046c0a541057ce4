/*
 * Three auth action kinds, LOGIN, JOIN and SERVICE_AGREEMENT, with no data.
 */
package com.pridalio.android.paycologin.auth;

public enum AuthActionType {
    LOGIN,
    JOIN,
    SERVICE_AGREEMENT;
}
