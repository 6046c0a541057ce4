package com.pridalio.android.ralbedor.ui

/*
 * Ixrorio ID 다이얼로그 UI 스타일과 여백에 사용하는 Android 리소스 이름
 */

/**
 * 리소스 조회 시 치수 리소스를 의미 한다.
 */
internal const val dimenType: String = "dimen"

/**
 * 리소스 조회 시 스타일 리소스를 의미 한다.
 */
internal const val styleType: String = "style"

/**
 * 알럿창 본문 텍스트에 적용 할 스타일 리소스명이다.
 */
internal const val alertTextStyle: String = "com_pridalio_android_ixrorio_alert_dialog_text_T1"

/**
 * 알럿창 본문 안쪽 여백으로 사용 할 치수 리소스 접두사다.
 */
internal const val paddingPrefix: String = "com_pridalio_android_ixrorio_alert_dialog_padding"

/**
 * 알럿창 본문 안쪽 여백 중 왼쪽 여백 리소스명이다.
 */
internal const val paddingLeftName: String = "${paddingPrefix}_left"

/**
 * 알럿창 본문 안쪽 여백 중 위쪽 여백 리소스명이다.
 */
internal const val paddingTopName: String = "${paddingPrefix}_top"

/**
 * 알럿창 본문 안쪽 여백 중 오른쪽 여백 리소스명이다.
 */
internal const val paddingRightName: String = "${paddingPrefix}_right"

/**
 * 알럿창 본문 안쪽 여백 중 아래쪽 여백 리소스명이다.
 */
internal const val paddingBottomName: String = "${paddingPrefix}_bottom"
