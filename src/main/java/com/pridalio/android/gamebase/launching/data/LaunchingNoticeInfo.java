package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The "launching.notice" object of the launching information. No file in the tree reads a field
 * of it, so none is declared: only its presence is used (LaunchingInfo.hasNoticeInfo).
 */
public class LaunchingNoticeInfo extends ValueObject {
}
