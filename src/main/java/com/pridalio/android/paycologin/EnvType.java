/*
 * Three environment values, DEMO, ALPHA and REAL, kept as plain constants.
 */
package com.pridalio.android.paycologin;

public enum EnvType {
    DEMO,
    ALPHA,
    REAL
}
