package com.pridalio.android.ralbedor.ui

/*
 * Ixrorio ID 다이얼로그 버튼 문구를 조회하기 위한 리소스명 모음이다.
 */
internal const val confirmButtonName = "com_pridalio_android_ixrorio_confirm"
/**
 * Used as the default negative button label when the caller passes blank text.
 */
internal const val cancelButtonName = "com_pridalio_android_ixrorio_cancel"
