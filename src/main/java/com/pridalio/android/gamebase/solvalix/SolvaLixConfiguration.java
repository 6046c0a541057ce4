package com.pridalio.android.gamebase.solvalix;

import android.graphics.Color;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 이미지 공지 형태로 제공될 공지사항 팝업에 대한 설정이다.
 * {@link SolvaLixConfiguration#newBuilder()} 함수를 이용하여 {@link SolvaLixConfiguration.Builder} 객체를 생성한 후
 * 설정할 항목들을 이용하여 {@link SolvaLixConfiguration.Builder} 메소드를 통해 설정할 수 있다.
 */
public class SolvaLixConfiguration {
    private static final String TAG = "SolvaLixConfiguration";

    private final int mBackgroundColor;
    private final long mTimeoutMs;
    private boolean mAutoCloseByCustomScheme;

    /**
     * Copies the builder's values, so changing the builder after build() does not affect an
     * already built configuration.
     */
    private SolvaLixConfiguration(Builder builder) {
        mBackgroundColor = builder.mBackgroundColor;
        mTimeoutMs = builder.mTimeoutMs;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
    }

    /**
     * 이미지 공지 UI 배경에 사용될 색상 값. 값을 별도로 설정하지 않은 경우, 0x80000000을 기본값으로 사용한다.
     * @return 이미지 공지 UI 배경에 사용될 색상
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * 이미지 공지 팝업 UI 표시 후, 닫기 버튼 동작이 없을 경우 자동으로 닫히기까지 대기하는 시간(밀리초 단위)을 반환한다.
     * @return 이미지 공지 UI 표시 후, 닫기 버튼 동작이 없을 경우, 자동으로 닫히기까지 대기하는 시간(밀리초 단위)
     */
    public long getTimeoutMs() {
        return mTimeoutMs;
    }

    /**
     * 이미지 공지 클릭 시, 이동되는 URL 스킴이 커스텀 스킴일 경우,
     * 이미지 공지를 자동으로 종료시킬지에 대한 설정을 반환한다.
     * @return 이미지 공지 URL 스킴이 커스텀 스킴일 경우, 자동으로 이미지 공지를 종료시킬지에 대한 설정 값
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * The builder for {@link SolvaLixConfiguration}.
     */
    public static class Builder {
        /**
         * Parsed once when the builder is created, so the default equals the 0x80000000 stated for
         * setBackgroundColor(int).
         */
        private int mBackgroundColor = Color.parseColor("#80000000");
        private long mTimeoutMs = 5000;
        private boolean mAutoCloseByCustomScheme = true;

        /**
         * Private so that instances are obtained only through newBuilder().
         */
        private Builder() {
        }

        /**
         * 이미지 공지 설정을 빌드한다.
         * @return 이미지 공지 구성에대한 객체
         */
        public SolvaLixConfiguration build() {
            return new SolvaLixConfiguration(this);
        }

        /**
         * 이미지 공지 클릭 시, 이동되는 URL 스킴이 커스텀 스킴일 경우,
         * 이미지 공지를 자동으로 종료시킬지에 대한 설정을 반영한다.(기본 값 : true)
         * @param autoCloseByCustomScheme 이미지 공지 URL 스킴이 커스텀 스킴일 경우, 자동으로 이미지 공지를 종료시킬지에 대한 설정 값
         * @return {@link SolvaLixConfiguration} 객체 생성을 위한 {@link Builder} 객체
         */
        public Builder enableAutoCloseByCustomScheme(boolean autoCloseByCustomScheme) {
            mAutoCloseByCustomScheme = autoCloseByCustomScheme;
            return this;
        }

        /**
         * 이미지 공지 UI에 사용될 배경 색상을 설정한다.(기본 값 : 0x80000000)
         * @param backgroundColor 이미지 공지 UI에 사용될 배경색
         * @return {@link SolvaLixConfiguration} 객체 생성을 위한 {@link Builder} 객체
         */
        public Builder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        /**
         * 이미지 공지 UI에 사용될 배경 색상을 설정한다.(기본 값 : #80000000)
         * 해석할 수 없는 색상 코드는 무시된다.
         * @param colorCode #AARRGGBB 형식 등의 색상 코드
         * @return {@link SolvaLixConfiguration} 객체 생성을 위한 {@link Builder} 객체
         */
        public Builder setBackgroundColor(String colorCode) {
            // Any exception from parsing, such as an unrecognised code, is swallowed and the
            // previous color, initially the default, is kept.
            try {
                mBackgroundColor = Color.parseColor(colorCode);
            } catch (Exception e) {
            }
            return this;
        }

        /**
         * 이미지 공지 표시 후, 자동으로 닫기 위한 대기 시간을 설정한다. (기본 값 : 5,000ms), 1 미만의 값은 무시된다.
         * @param timeoutMs 이미지 공지 타임아웃 시간(밀리초 단위)
         * @return {@link SolvaLixConfiguration} 객체 생성을 위한 {@link Builder} 객체
         */
        public Builder setTimeout(long timeoutMs) {
            // Zero and negative values are logged and ignored, keeping the previous timeout,
            // initially 5000 ms; the builder is still returned so chained calls continue.
            if (timeoutMs < 1) {
                Logger.w(TAG, "timeoutMs must be greater than 0.");
                return this;
            }

            mTimeoutMs = timeoutMs;
            return this;
        }
    }

    /**
     * Returns a new {@link Builder} to help with the creation of a new {@link SolvaLixConfiguration}.
     * @return {@link SolvaLixConfiguration} 객체 생성을 위한 {@link Builder} 객체
     */
    public static Builder newBuilder() {
        return new Builder();
    }
}
