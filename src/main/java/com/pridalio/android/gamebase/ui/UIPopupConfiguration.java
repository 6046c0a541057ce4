package com.pridalio.android.gamebase.ui;

/**
 * Which SDK popups may be shown; set through GamebaseConfiguration.Builder.
 */
public class UIPopupConfiguration {
    /**
     * Each flag is false unless a configuration sets it, which is Java's default for a boolean
     * field.
     */
    public boolean enablePopup;
    public boolean enableLaunchingStatusPopup;
    public boolean enableBanPopup;
}
