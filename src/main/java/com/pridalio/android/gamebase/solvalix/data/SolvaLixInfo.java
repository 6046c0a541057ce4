/*
 * Holds popup data parsed from JSON: whether a popup exists, timing and display fields, and a list
 * of pages, each with a click type and scheme, a path, an id and image dimensions.
 */
package com.pridalio.android.gamebase.solvalix.data;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

import java.util.List;

public class SolvaLixInfo extends ValueObject {
    public boolean hasSolvaLix;
    public Long nextPopupTimeMillis;
    public Long rollingSolvaLixId;
    public int footerHeight;
    public String theme;
    public String type;
    public String address;
    public List<PageInfo> pageList;

    public static SolvaLixInfo from(@Nullable String encodedJsonString) {
        if (StringUtil.isNullOrEmpty(encodedJsonString)) {
            return null;
        }

        try {
            // Any exception from ValueObject.fromJson becomes null, so callers get null for input
            // rejected by StringUtil.isNullOrEmpty and for unparseable input alike.
            return ValueObject.fromJson(encodedJsonString, SolvaLixInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class PageInfo {
        public String clickType;
        public String clickScheme;
        public String path;
        public long solvaLixId;
        public ImageInfo imageInfo;
    }

    public static class ImageInfo {
        public int width;
        public int height;
    }
}
