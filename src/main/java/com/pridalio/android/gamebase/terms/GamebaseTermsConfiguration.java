package com.pridalio.android.gamebase.terms;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Immutable options for showing the terms view, built through Builder.
 */
public class GamebaseTermsConfiguration extends ValueObject {

    public static Builder newBuilder() { return new Builder(); }

    private final boolean mForceShow;
    private final boolean mFixedFontSize;

    public boolean isForceShow() {
        return mForceShow;
    }

    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * Values are copied from the builder once, so later builder changes don't affect a built
     * configuration.
     */
    private GamebaseTermsConfiguration(final Builder builder) {
        mForceShow = Builder.getForceShow(builder);
        mFixedFontSize = Builder.getFixedFontSize(builder);
    }

    public static class Builder {
        /**
         * Both options are off unless the builder sets them.
         */
        public boolean forceShow = false;
        public boolean fixedFontSize = false;

        public static boolean getForceShow(Builder builder) {
            return builder.forceShow;
        }
        public static boolean getFixedFontSize(Builder builder) {
            return builder.fixedFontSize;
        }

        public GamebaseTermsConfiguration build() {
            return new GamebaseTermsConfiguration(this);
        }

        /**
         * Sets whether the font size of the terms webpage is fixed.
         * @param enable fixed font size
         * @return Builder instance
         */
        public Builder enableFixedFontSize(final boolean enable) {
            fixedFontSize = enable;
            return this;
        }

        /**
         * Set force show of terms view.
         * @param enable forceShow
         * @return Builder instance
         */
        public Builder setForceShow(final boolean enable) {
            forceShow = enable;
            return this;
        }
    }
}
