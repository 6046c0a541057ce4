package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The "launching.notice" object of the launching information. Only its presence is used
 * (LaunchingInfo.hasNoticeInfo), so it declares no field.
 */
public class LaunchingNoticeInfo extends ValueObject {
}
