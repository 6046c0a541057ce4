/*
 * Carries the settings for a browser screen as extras on an Intent. The sending side builds one,
 * calls setters that store each value under a fixed string key, and starts the target component.
 * The receiving side wraps the Intent it got with the copy constructor and reads the same keys
 * back through the getters. No state lives outside the extras bundle, so each getter returns
 * whatever was last put under its key, and each getter has a fallback for when the key is absent.
 */
package com.pridalio.android.gamebase.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.scheme.SchemeHandler;
import com.pridalio.android.gamebase.webview.BackPressAction;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

public class WebBrowserIntent extends Intent {
    /**
     * These strings are what actually travel in the Bundle, so changing one breaks any sender or
     * receiver that still uses the old string. Renaming only the Java constant does not. Fifteen
     * keys are snake_case and four are camelCase, and each must stay exactly as written.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HTML_STRING = "html_string";
    public static final String EXTRA_PAGE_TYPE_CODE = "page_type_code";
    @Deprecated
    public static final String EXTRA_WEB_PROTOCOLS = "web_protocols";
    public static final String EXTRA_TITLE_TEXT = "title_text";
    public static final String EXTRA_FIXED_FONT_SIZE = "fixed_font_size";
    public static final String EXTRA_SCREEN_ORIENTATION = "screen_orientation";
    public static final String EXTRA_BACKGROUND_COLOR = "background_color";
    public static final String EXTRA_NAVIGATION_BAR_HEIGHT = "navigation_bar_height";
    public static final String EXTRA_NAVIGATION_BAR_COLOR = "navigation_bar_color";
    public static final String EXTRA_BACK_BUTTON_IMAGE_RESOURCE = "back_button_image_resource";
    public static final String EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE = "close_button_image_resource";
    public static final String EXTRA_NAVIGATION_BAR_VISIBLE = "navigation_bar_visible";
    public static final String EXTRA_BACK_BUTTON_VISIBLE = "back_button_visible";
    public static final String EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME = "autoCloseByCustomScheme";
    public static final String EXTRA_BACK_KEY_ACTION = "backKeyAction";
    public static final String EXTRA_DEBUG_MODE = "isGamebaseDebugMode";
    public static final String EXTRA_LAYOUT_RESOURCE_ID = "layout_resource_id";
    public static final String EXTRA_RENDER_OUTSIDE_SAFE_AREA = "renderOutsideSafeArea";

    /**
     * getPageTypeCode falls back to this code when no page type was stored.
     */
    public static final String DEFAULT_PAGE_TYPE_CODE = "DEFAULT";

    /**
     * Both drawable ids come from the generated R class. The image getters return them when no
     * image resource was set.
     */
    public static final int DEFAULT_BACK_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_back_button;
    public static final int DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE = R.drawable.gamebase_webview_browser_close_button;

    public WebBrowserIntent() {
        super();
    }

    public WebBrowserIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }

    /**
     * The Intent copy constructor copies the source's contents, extras included, so the getters
     * below can read what the sender stored.
     */
    public WebBrowserIntent(Intent i) {
        super(i);
    }

    public String getUrl() {
        // Returns null when absent and has no fallback. URL and HTML are separate keys, so both,
        // one or neither may be set.
        return getStringExtra(EXTRA_URL);
    }

    public void setUrl(String url) {
        putExtra(EXTRA_URL, url);
    }

    public String getHtmlString() {
        return getStringExtra(EXTRA_HTML_STRING);
    }

    public void setHtmlString(String htmlString) {
        putExtra(EXTRA_HTML_STRING, htmlString);
    }

    public String getPageTypeCode() {
        // Example: if setPageTypeCode was never called, the lookup gives null and the method
        // returns "DEFAULT". setPageTypeCode(null) also stores null, so it reads back as "DEFAULT"
        // as well.
        String code = getStringExtra(EXTRA_PAGE_TYPE_CODE);
        return code == null ? DEFAULT_PAGE_TYPE_CODE : code;
    }

    public void setPageTypeCode(String pageTypeCode) {
        putExtra(EXTRA_PAGE_TYPE_CODE, pageTypeCode);
    }

    @Deprecated
    public SchemeHandler getWebProtocols() {
        // Returns null when no handler was stored under the key.
        return getParcelableExtra(EXTRA_WEB_PROTOCOLS);
    }

    @Deprecated
    public void setWebProtocols(SchemeHandler protocols) {
        putExtra(EXTRA_WEB_PROTOCOLS, protocols);
    }

    public boolean isFixedFontSize() {
        // Defaults to false, so font size stays adjustable unless explicitly fixed.
        return getBooleanExtra(EXTRA_FIXED_FONT_SIZE, false);
    }

    public void setFixedFontSize(boolean isFixed) {
        putExtra(EXTRA_FIXED_FONT_SIZE, isFixed);
    }

    public void setScreenOrientation(int orientation) {
        putExtra(EXTRA_SCREEN_ORIENTATION, orientation);
    }

    /**
     * The reading side passes the fallback, so the default orientation is decided by the caller,
     * not stored here.
     */
    public int getScreenOrientation(int defaultOrientation) {
        return getIntExtra(EXTRA_SCREEN_ORIENTATION, defaultOrientation);
    }

    public void setBackgroundColor(int color) {
        putExtra(EXTRA_BACKGROUND_COLOR, color);
    }

    public int getBackgroundColor() {
        // Falls back to Color.WHITE (0xFFFFFFFF). A stored 0 is read back as 0, which is fully
        // transparent black, not treated as unset.
        return getIntExtra(EXTRA_BACKGROUND_COLOR, Color.WHITE);
    }

    public int getNavigationBarHeight(int defaultValue) {
        return getIntExtra(EXTRA_NAVIGATION_BAR_HEIGHT, defaultValue);
    }

    public void setNavigationBarHeight(int height) {
        putExtra(EXTRA_NAVIGATION_BAR_HEIGHT, height);
    }

    public int getNavigationBarColor(int defaultValue) {
        return getIntExtra(EXTRA_NAVIGATION_BAR_COLOR, defaultValue);
    }

    public void setNavigationBarColor(int color) {
        putExtra(EXTRA_NAVIGATION_BAR_COLOR, color);
    }

    public String getTitleText() {
        return getStringExtra(EXTRA_TITLE_TEXT);
    }

    public void setTitleText(String titleText) {
        putExtra(EXTRA_TITLE_TEXT, titleText);
    }

    public int getBackButtonImageResource() {
        // Falls back to the packaged default drawable only when the key is absent. A stored id of
        // 0 is returned as is.
        return getIntExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, DEFAULT_BACK_BUTTON_IMAGE_RESOURCE);
    }

    public void setBackButtonImageResource(@DrawableRes int resId) {
        putExtra(EXTRA_BACK_BUTTON_IMAGE_RESOURCE, resId);
    }

    public int getCloseButtonImageResource() {
        return getIntExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, DEFAULT_CLOSE_BUTTON_IMAGE_RESOURCE);
    }

    public void setCloseButtonImageResource(@DrawableRes int resId) {
        putExtra(EXTRA_CLOSE_BUTTON_IMAGE_RESOURCE, resId);
    }

    /**
     * The caller supplies the fallback, unlike isNavigationBarVisible, which has a fixed default.
     */
    public boolean isBackButtonVisible(boolean defaultValue) {
        return getBooleanExtra(EXTRA_BACK_BUTTON_VISIBLE, defaultValue);
    }

    public void setBackButtonVisible(boolean isVisible) {
        putExtra(EXTRA_BACK_BUTTON_VISIBLE, isVisible);
    }

    public boolean isNavigationBarVisible() {
        // Defaults to true, so the bar shows unless a sender explicitly hides it.
        return getBooleanExtra(EXTRA_NAVIGATION_BAR_VISIBLE, true);
    }

    public void setNavigationBarVisible(boolean isVisible) {
        putExtra(EXTRA_NAVIGATION_BAR_VISIBLE, isVisible);
    }

    public boolean isAutoCloseByCustomScheme() {
        // Defaults to true, so auto-close stays on unless a sender turns it off.
        return getBooleanExtra(EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME, true);
    }

    public void setAutoCloseByCustomScheme(boolean isAutoCloseByCustomScheme) {
        putExtra(EXTRA_AUTO_CLOSE_BY_CUSTOM_SCHEME, isAutoCloseByCustomScheme);
    }

    public BackPressAction getBackKeyAction() {
        // The enum travels as an int and is read back by indexing values(), so the stored int is
        // used as an ordinal. Both stored values and the GO_BACK_OR_CLOSE default pass through
        // that index. An int outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        int backKeyAction = getIntExtra(EXTRA_BACK_KEY_ACTION, BackPressAction.GO_BACK_OR_CLOSE.getValue());
        return BackPressAction.values()[backKeyAction];
    }

    public void setBackKeyAction(BackPressAction backKeyAction) {
        // A null action throws NullPointerException on getValue() before anything is stored.
        putExtra(EXTRA_BACK_KEY_ACTION, backKeyAction.getValue());
    }

    public boolean isDebugMode() {
        return getBooleanExtra(EXTRA_DEBUG_MODE, false);
    }

    public void setDebugMode(boolean isDebugMode) {
        putExtra(EXTRA_DEBUG_MODE, isDebugMode);
    }

    public int getLayoutResourceId(int defaultResId) {
        // The caller supplies the fallback layout. Any stored int is returned unchecked.
        return getIntExtra(EXTRA_LAYOUT_RESOURCE_ID, defaultResId);
    }

    public void setLayoutResourceId(@LayoutRes int resId) {
        putExtra(EXTRA_LAYOUT_RESOURCE_ID, resId);
    }

    public boolean isRenderOutsideSafeArea() {
        // Defaults to false, so content stays inside the safe area unless requested otherwise.
        return getBooleanExtra(EXTRA_RENDER_OUTSIDE_SAFE_AREA, false);
    }

    public void setRenderOutsideSafeArea(boolean renderOutsideSafeArea) {
        putExtra(EXTRA_RENDER_OUTSIDE_SAFE_AREA, renderOutsideSafeArea);
    }
}
