package com.pridalio.android.gamebase;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.GamebaseUtility;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Optional parameters used to open web view.
 */
public class GamebaseWebViewConfiguration extends ValueObject {


    /** Title text visible on whole navigation bar  */
    private final String mTitleText;
    /** View style */
    private final int mStyle;
    /** device orientetion stetting */
    private final int mScreenOrientation;
    /** Background color of web view */
    private final int mBackgroundColor;
    /** Background color of navigation bar  */
    private final int mNavigationBarColor;
    /** Visibility of navigation bar  */
    private final boolean mNavigationBarVisible;
    /** Height of navigation bar  */
    private final int mNavigationBarHeight;
    /** Flag to automatically close web view by custom scheme */
    private final boolean mAutoCloseByCustomScheme;
    /** Visibility of back button on navigation bar  */
    private final boolean mBackButtonVisible;
    /** image resource when back button is created. */
    @DrawableRes
    private final int mBackButtonImageResource;
    /** content view's fixed font size. */
    private final boolean mFixedFontSize;
    /** close button's image resource. */
    @DrawableRes
    private final int mCloseButtonImageResource;
    /** a flag for content rect configuration. */
    private final boolean mRenderOutsideSafeArea;

    /**
     * Returns title text visible on whole navigation bar
     * @return title
     */
    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Returns Back button's image resource
     * @return The back-button's image resource
     */
    @DrawableRes
    public int getBackButtonImageResource() {
        return mBackButtonImageResource;
    }

    /**
     * return background color of web view
     * @return background color of web view
     */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Returns Close button's image resource
     * @return The Close-button's image resource
     */
    @DrawableRes
    public int getCloseButtonImageResource() {
        return mCloseButtonImageResource;
    }

    /**
     * return color value of navigation bar
     * @return color value of navigation bar
     */
    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    /**
     * return height value of navigation bar
     * @return height value of navigation bar
     */
    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    /**
     * return Screen Orientation setting
     * @return screen orientation
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * return view style
     * @return style
     */
    public int getStyle() {
        return mStyle;
    }

    /**
     * return visibility of navigation bar
     * @return visibility of navigation bar
     */
    public boolean isNavigationBarVisible() {
        return mNavigationBarVisible;
    }

    /**
     * return visibility of back button
     * @return visibility of back button
     */
    public boolean isBackButtonVisible() {
        return mBackButtonVisible;
    }

    /**
     * return if web view will be closed by custom scheme
     * @return is enabled or not
     */
    public boolean isAutoCloseByCustomScheme() {
        return mAutoCloseByCustomScheme;
    }

    /**
     * return if content view's font size is fixed
     * @return is enabled or not
     */
    public boolean isFixedFontSize() {
        return mFixedFontSize;
    }

    /**
     * return if web view will be outside of safeArea
     * @return is enabled or not
     */
    public boolean isRenderOutsideSafeArea() {
        return mRenderOutsideSafeArea;
    }

    /**
     * builder
     * @return builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every field from the builder once, so later builder calls never change a
     * configuration that is already built. Any new field has to be added here, in Builder.from and
     * in the Builder defaults, or it will silently keep its default.
     */
    private GamebaseWebViewConfiguration(Builder builder) {
        mStyle = builder.mStyle;
        mScreenOrientation = builder.mScreenOrientation;
        mBackgroundColor = builder.mBackgroundColor;
        mNavigationBarColor = builder.mNavigationBarColor;
        mBackButtonVisible = builder.mBackButtonVisible;
        mNavigationBarVisible = builder.mNavigationBarVisible;
        mNavigationBarHeight = builder.mNavigationBarHeight;
        mTitleText = builder.mTitleText;
        mFixedFontSize = builder.mFixedFontSize;
        mBackButtonImageResource = builder.mBackButtonImageResource;
        mCloseButtonImageResource = builder.mCloseButtonImageResource;
        mAutoCloseByCustomScheme = builder.mAutoCloseByCustomScheme;
        mRenderOutsideSafeArea = builder.mRenderOutsideSafeArea;
    }

    /**
     * Create new Builder from existing web view configuration.
     * @param existingInstance existing instance.
     * @return builder.
     */
    public static Builder newBuilder(@NonNull GamebaseWebViewConfiguration existingInstance) {
        // Starts a builder that holds this instance's current values, so a caller can change one
        // option and leave the rest as they were, with no effect on the original.
        return Builder.from(existingInstance);
    }

    /**
     * WebViewConfiguration builder class
     * @see GamebaseWebViewConfiguration
     */
    public static class Builder {
        /**
         * These defaults are what build() returns when no setter is called: style 0, orientation
         * 0, white background and bar, back button and bar visible, auto-close on. The values here
         * fix what the SDK does out of the box.
         */
        private int mStyle = 0;
        private int mScreenOrientation = 0;
        private int mBackgroundColor = Color.WHITE;
        private int mNavigationBarColor = Color.WHITE;
        private boolean mBackButtonVisible = true;
        private boolean mNavigationBarVisible = true;
        /**
         * -1 marks the bar height as not set by the caller, not an actual pixel height, so the
         * stored value stays negative until setNavigationBarHeight is called.
         */
        private int mNavigationBarHeight = -1;
        /**
         * The title stays null unless setTitleText is called; getTitleText can return null.
         */
        private String mTitleText = null;
        private boolean mFixedFontSize = false;
        @DrawableRes
        private int mBackButtonImageResource = 0;
        @DrawableRes
        private int mCloseButtonImageResource = 0;
        private boolean mAutoCloseByCustomScheme = true;
        private boolean mRenderOutsideSafeArea = false;
        public Builder() { }

        /**
         * Set back button image resource
         * @see GamebaseWebViewConfiguration#mBackButtonImageResource
         * @param imageResource image resource
         * @return builder
         */
        public Builder setBackButtonImageResource(@DrawableRes int imageResource) {
            // The id is stored as given and not checked here; an unknown id only fails once the
            // drawable is loaded.
            this.mBackButtonImageResource = imageResource;
            return this;
        }
        /**
         * Set back button visibility
         * @see GamebaseWebViewConfiguration#mBackButtonVisible
         * @param isVisible isVisible
         * @return builder
         */
        public Builder setBackButtonVisible(boolean isVisible) {
            this.mBackButtonVisible = isVisible;
            return this;
        }
        /**
         * Set whether web view is closed automatically by custom scheme
         * @see GamebaseWebViewConfiguration#mAutoCloseByCustomScheme
         * @param isEnabled isEnabled
         * @return builder
         */
        public Builder enableAutoCloseByCustomScheme(boolean isEnabled) {
            this.mAutoCloseByCustomScheme = isEnabled;
            return this;
        }

        /**
         * build WebViewConfiguration object with editData<br>
         * @return built WebViewConfiguration
         */
        public GamebaseWebViewConfiguration build() {
            // Each call returns a new, separate configuration, so a single builder can be reused
            // to produce several variants.
            return new GamebaseWebViewConfiguration(this);
        }

        /**
         * create builder instance from other WebViewConfiguration<br>
         * @param webViewConfiguration other WebViewConfiguration
         * @return builder instance
         */
        public static Builder from(@NonNull GamebaseWebViewConfiguration webViewConfiguration) {
            // Begins from the builder defaults and then overwrites every field, so the copy
            // matches the source exactly, including a null title and 0 image ids.
            Builder builder = GamebaseWebViewConfiguration.newBuilder();

            builder.mStyle = webViewConfiguration.mStyle;
            builder.mScreenOrientation = webViewConfiguration.mScreenOrientation;
            builder.mBackgroundColor = webViewConfiguration.mBackgroundColor;
            builder.mNavigationBarColor = webViewConfiguration.mNavigationBarColor;
            builder.mBackButtonVisible = webViewConfiguration.mBackButtonVisible;
            builder.mNavigationBarVisible = webViewConfiguration.mNavigationBarVisible;
            builder.mNavigationBarHeight = webViewConfiguration.mNavigationBarHeight;
            builder.mTitleText = webViewConfiguration.mTitleText;
            builder.mFixedFontSize = webViewConfiguration.mFixedFontSize;
            builder.mBackButtonImageResource = webViewConfiguration.mBackButtonImageResource;
            builder.mCloseButtonImageResource = webViewConfiguration.mCloseButtonImageResource;
            builder.mAutoCloseByCustomScheme = webViewConfiguration.mAutoCloseByCustomScheme;
            builder.mRenderOutsideSafeArea = webViewConfiguration.mRenderOutsideSafeArea;
            return builder;
        }

        /**
         * Set fixed font size
         * @param fontSize font size
         * @return builder
         */
        public Builder enableFixedFontSize(boolean fontSize) {
            this.mFixedFontSize = fontSize;
            return this;
        }

        /**
         * Set navigation bar color
         * @see GamebaseWebViewConfiguration#mNavigationBarColor
         * @param color color of navigation bar
         * @return builder
         */
        public Builder setNavigationBarColor(int color) {
            this.mNavigationBarColor = color;
            return this;
        }

        /**
         * Set background color
         * @see GamebaseWebViewConfiguration#mBackgroundColor
         * @param color background color
         * @return builder
         */
        public Builder setBackgroundColor(int color) {
            this.mBackgroundColor = color;
            return this;
        }

        /**
         * Set Close button image resource
         * @see GamebaseWebViewConfiguration#mCloseButtonImageResource
         * @param imageResource image resource
         * @return builder
         */
        public Builder setCloseButtonImageResource(@DrawableRes int imageResource) {
            this.mCloseButtonImageResource = imageResource;
            return this;
        }

        /**
         * Set navigation bar height
         * @see GamebaseWebViewConfiguration#mNavigationBarHeight
         * @param height height of navigation bar
         * @return builder
         */
        public Builder setNavigationBarHeight(int height) {
            this.mNavigationBarHeight = height;
            return this;
        }

        /**
         * Set navigation bar visibility
         * @see GamebaseWebViewConfiguration#mNavigationBarVisible
         * @param isVisible isVisible
         * @return builder
         */
        public Builder setNavigationBarVisible(boolean isVisible) {
            this.mNavigationBarVisible = isVisible;
            return this;
        }

        /**
         * Set content rect configuration flag
         * @see GamebaseWebViewConfiguration#mRenderOutsideSafeArea
         * @param renderOutsideSafeArea renderOutsideSafeArea
         * @return builder
         */
        public Builder setRenderOutsideSafeArea(boolean renderOutsideSafeArea) {
            this.mRenderOutsideSafeArea = renderOutsideSafeArea;
            return this;
        }

        /**
         * Set back button image
         * @see GamebaseWebViewConfiguration#mBackButtonImageResource
         * @param context context
         * @param resourceName to be set Back button image resource
         * @return builder
         */
        public Builder setBackButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Looks up the drawable by name when this is called, so a name that changes later is
            // not picked up. The result of a failed lookup is whatever getResourceId returns,
            // stored without any check.
            this.mBackButtonImageResource = GamebaseUtility.getResourceId(context, resourceName, "drawable");
            return this;
        }

        /**
         * Set close button image
         * @see GamebaseWebViewConfiguration#mCloseButtonImageResource
         * @param context context
         * @param resourceName to be set Close button image resource
         * @return builder
         */
        public Builder setCloseButtonImageResource(@NonNull Context context, @NonNull String resourceName) {
            // Resolved right away with the same rules as the back-button lookup by name.
            this.mCloseButtonImageResource = GamebaseUtility.getResourceId(context, resourceName, "drawable");
            return this;
        }

        /**
         * Set title text visible on whole navigation bar
         * @see GamebaseWebViewConfiguration#mTitleText
         * @param title title
         * @return builder
         */
        public Builder setTitleText(String title) {
            // null is accepted and stored as it is.
            this.mTitleText = title;
            return this;
        }

        /**
         * Set style
         * @see GamebaseWebViewConfiguration#mStyle
         * @param style style
         * @return Builder
         */
        public Builder setStyle(int style) {
            this.mStyle = style;
            return this;
        }

        /**
         * Set screen orientation
         * @see GamebaseWebViewConfiguration#mScreenOrientation
         * @param screenOrientation screenOrientation
         * @return Builder
         */
        public Builder setScreenOrientation(int screenOrientation) {
            // The raw int is kept with no range check; the caller must pass a value the web view
            // understands.
            this.mScreenOrientation = screenOrientation;
            return this;
        }
    }
}
