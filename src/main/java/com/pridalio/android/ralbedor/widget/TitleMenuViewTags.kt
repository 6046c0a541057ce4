package com.pridalio.android.ralbedor.widget

/**
 * 뷰의 로그 찍을 때 사용
 */
internal object TitleMenuViewTags {
    const val TAG :String= "TitleMenuView"
}
