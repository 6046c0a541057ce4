package com.pridalio.android.gamebase.webview

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.ValueObject
import kotlinx.coroutines.Job

/**
 * WebViewPopup 설정값 Class
 */
public class WebViewPopupConfiguration private constructor(
    // 위치 계산 method
    public val calcRule: Int,
    
    // 가로 비율
    public val widthRatio: Float,
    
    // 세로 비율
    public val heightRatio: Float,
    
    // 가로 크기
    public val widthDp: Int,
    
    // 세로 크기
    public val heightDp: Int,
    
    // Listener
    public val webViewListener: GamebasePopupWebView.WebViewListener?,
    
    // Dimmed background 색상
    public val dimmedBackgroundColor: Int,
    
    // Floating image view를 표시 설정 flag
    public val floatingCloseButtonEnabled: Boolean,
    
    // Floating image view 이미지 Resource
    public val floatingCloseButtonImageResource: Int,
    
    // Floating image view 위치
    public val floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition,
    
    // Floating image view 이미지 대비 사이즈 Dp
    public val floatingCloseButtonSizeDp: Int,
    
    // Floating image view offset Dp
    public val floatingCloseButtonOffsetDp: Int,
    
    // Popup webview 화면에서 http error 발생 시 닫는 flag
    public val closeOnHttpError: Boolean,
    
    // 화면 바깥 영역 touch event 발생 시 창 닫기 flag
    public val closeOnTouchOutside: Boolean,
    
    // Page loading 중 progress bar 표시 flag
    public val showProgressOnLoading: Boolean,
    
    // Custom job
    public val customTimeoutJob: Job?
) : ValueObject() {
    public companion object {
        
        /**
         * WebViewPopup 설정값 Builder 생성 함수
         *
         * @return WebViewPopupConfiguration.Builder
         */
        @JvmStatic
        @Keep
        public fun newBuilder(): WebViewPopupConfiguration.Builder = WebViewPopupConfiguration.Builder()
    }
    
    /**
     * Configuration Builder 구현 Class
     */
    @Keep
    public class Builder {
        /**
         * Defaults below apply to any field whose setter is never called before build.
         */
        private var calcRule = 0
        /**
         * A ratio of 1.0 means the full screen width or height.
         */
        private var widthRatio = 1.0f
        private var heightRatio = 1.0f
        /**
         * Minus one in widthDp and heightDp marks a size that was never set, as opposed to any
         * real dp value.
         */
        private var widthDp = -1
        private var heightDp = -1
        private var webViewListener: GamebasePopupWebView.WebViewListener? = null
        /**
         * Default dim is black at about half opacity; the leading byte 0x80 is the alpha channel
         * in ARGB.
         */
        private var dimmedBackgroundColor = Color.parseColor("#80000000")
        private var floatingCloseButtonEnabled = false
        /**
         * The image resource, position, size and offset only take effect while
         * floatingCloseButtonEnabled is true.
         */
        private var floatingCloseButtonImageResource = R.drawable.gamebase_community_close_button_image
        private var floatingCloseButtonPosition = WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT
        /**
         * Zero size and offset are the defaults, not an error.
         */
        private var floatingCloseButtonSizeDp = 0
        private var floatingCloseButtonOffsetDp = 0
        private var closeOnHttpError = false
        private var closeOnTouchOutside = false
        /**
         * Progress display is on unless turned off, unlike the other flags, which start false.
         */
        private var showProgressOnLoading = true
        /**
         * Null leaves the popup with no custom timeout job.
         */
        private var customTimeoutJob: Job? = null
        
        /**
         * WebViewPopupConfiguration build 함수
         *
         * @return WebViewPopupConfiguration
         */
        public fun build(): WebViewPopupConfiguration = WebViewPopupConfiguration(
            calcRule = this.calcRule,
            widthRatio = this.widthRatio,
            heightRatio = this.heightRatio,
            widthDp = this.widthDp,
            heightDp = this.heightDp,
            webViewListener = this.webViewListener,
            dimmedBackgroundColor = this.dimmedBackgroundColor,
            floatingCloseButtonEnabled = this.floatingCloseButtonEnabled,
            floatingCloseButtonImageResource = this.floatingCloseButtonImageResource,
            floatingCloseButtonPosition = this.floatingCloseButtonPosition,
            floatingCloseButtonSizeDp = this.floatingCloseButtonSizeDp,
            floatingCloseButtonOffsetDp = this.floatingCloseButtonOffsetDp,
            closeOnHttpError = this.closeOnHttpError,
            closeOnTouchOutside = this.closeOnTouchOutside,
            showProgressOnLoading = this.showProgressOnLoading,
            customTimeoutJob = this.customTimeoutJob
        )
        
        /**
         * WebviewPopup floating image view 표시 설정 flag
         *
         * @param floatingCloseButtonEnabled
         * true : 표시 활성
         * false : 표시 비활성
         * @return WebViewPopupConfiguration.Builder
         */
        public fun enableFloatingCloseButton(floatingCloseButtonEnabled: Boolean): WebViewPopupConfiguration.Builder {
            this.floatingCloseButtonEnabled = floatingCloseButtonEnabled
            return this
        }
        
        /**
         * WebviewPopup 위치 및 크기 설정 mode
         *
         * @param calcRule 위치 및 크기 설정 모드
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setCalcRule(calcRule: Int): WebViewPopupConfiguration.Builder {
            // The value is stored as given with no range check, so any Int is accepted.
            this.calcRule = calcRule
            return this
        }
        
        /**
         * WebviewPopup http error 발생 시 창 닫기 설정 flag
         *
         * @param closeOnHttpError
         * true : http error 발생 시 창 닫기 activate
         * false : http error 발생 시 창 닫기 deactivate
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setCloseOnHttpError(closeOnHttpError: Boolean): WebViewPopupConfiguration.Builder {
            this.closeOnHttpError = closeOnHttpError
            return this
        }
        
        /**
         * Dimmed background touch 시 창 닫기 설정 flag
         *
         * @param closeOnTouchOutside
         * true : dimmed background touch 시 창 닫기 활성화
         * false : dimmed background touch 시 창 닫기 비활성화
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setCloseOnTouchOutside(closeOnTouchOutside: Boolean): WebViewPopupConfiguration.Builder {
            this.closeOnTouchOutside = closeOnTouchOutside
            return this
        }
        
        /**
         * WebviewPopup 에 적용되는 timeout custom job 설정 함수
         *
         * @param customTimeoutJob
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setCustomTimeoutJob(customTimeoutJob: Job?): WebViewPopupConfiguration.Builder {
            // The Job is kept by reference, not copied; the popup and the caller share the same
            // instance.
            this.customTimeoutJob = customTimeoutJob
            return this
        }
        
        /**
         * Dimmed background 색상 설정 함수
         *
         * 색상 int 값을 설정
         *
         * @param dimmedBackgroundColor
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setDimmedBackgroundColor(dimmedBackgroundColor: Int): WebViewPopupConfiguration.Builder {
            // Expects a packed ARGB Int such as Color.parseColor returns. A value with alpha 0
            // gives a fully transparent dim.
            this.dimmedBackgroundColor = dimmedBackgroundColor
            return this
        }
        
        /**
         * Floating image view 이미지 Resource 설정
         *
         * @param floatingCloseButtonImageResource drawable resource 식별자
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setFloatingCloseButtonImageResource(
            floatingCloseButtonImageResource: Int
        ): WebViewPopupConfiguration.Builder {
            // Must be a drawable resource id. It is not checked here, so a bad id only fails when
            // the image is loaded.
            this.floatingCloseButtonImageResource = floatingCloseButtonImageResource
            return this
        }
        
        /**
         * Floating image view offset 설정. (dp 값)
         *
         * @param floatingCloseButtonOffsetDp
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setFloatingCloseButtonOffsetDp(floatingCloseButtonOffsetDp: Int): WebViewPopupConfiguration.Builder {
            // Stored without a sign check, so negative offsets pass through.
            this.floatingCloseButtonOffsetDp = floatingCloseButtonOffsetDp
            return this
        }
        
        /**
         * Floating image view 위치 설정
         *
         * @param floatingCloseButtonPosition [WebViewPopupFloatingCloseButtonPosition] predefined value
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setFloatingCloseButtonPosition(
            floatingCloseButtonPosition: WebViewPopupFloatingCloseButtonPosition
        ): WebViewPopupConfiguration.Builder {
            this.floatingCloseButtonPosition = floatingCloseButtonPosition
            return this
        }
        
        /**
         * Floating image view 이미지 대비 크기 설정 dp
         *
         * @param floatingCloseButtonSizeDp
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setFloatingCloseButtonSizeDp(floatingCloseButtonSizeDp: Int): WebViewPopupConfiguration.Builder {
            this.floatingCloseButtonSizeDp = floatingCloseButtonSizeDp
            return this
        }
        
        /**
         * WebviewPopup 세로 길이 설정(dp 값)
         *
         * @param heightDp
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setHeightDp(heightDp: Int): WebViewPopupConfiguration.Builder {
            // Stored without validation; setting -1 restores the unset marker.
            this.heightDp = heightDp
            return this
        }
        
        /**
         * WebviewPopup 전체 화면 대비 세로 길이 설정비율
         *
         * @param heightRatio
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setHeightRatio(heightRatio: Float): WebViewPopupConfiguration.Builder {
            // Stored without a range check; values above 1.0 or at or below zero are accepted as
            // given.
            this.heightRatio = heightRatio
            return this
        }
        
        /**
         * Page loading 중 progress bar 표시 flag
         *
         * @param showProgressOnLoading
         * true : progress bar 표시
         * false : progress bar 표시하지 않음
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setShowProgressOnLoading(showProgressOnLoading: Boolean): WebViewPopupConfiguration.Builder {
            this.showProgressOnLoading = showProgressOnLoading
            return this
        }
        
        /**
         * Webview 관련 callback listener 설정 함수
         *
         * @param webViewListener
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setWebViewListener(webViewListener: GamebasePopupWebView.WebViewListener?): WebViewPopupConfiguration.Builder {
            // Passing null removes a listener set earlier.
            this.webViewListener = webViewListener
            return this
        }
        
        /**
         * WebviewPopup 가로 길이 설정(dp 값)
         *
         * @param widthDp
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setWidthDp(widthDp: Int): WebViewPopupConfiguration.Builder {
            // Stored without validation; setting -1 restores the unset marker.
            this.widthDp = widthDp
            return this
        }
        
        /**
         * WebviewPopup 전체 화면 대비 가로 길이 설정비율
         *
         * @param widthRatio
         * @return WebViewPopupConfiguration.Builder
         */
        public fun setWidthRatio(widthRatio: Float): WebViewPopupConfiguration.Builder {
            // Stored without a range check; values above 1.0 or at or below zero are accepted as
            // given.
            this.widthRatio = widthRatio
            return this
        }
    }
}
