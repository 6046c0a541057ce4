/*
 * Holds the style flag of a push message, whether its title and body are parsed as HTML, read from
 * JSON and carried as a Parcelable.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class StyleInfo implements Parcelable {

    public static final String KEY_USE_HTML_STYLE = "useHtmlStyle";

    public static final Creator<StyleInfo> CREATOR = new Creator<StyleInfo>() {
        @Override
        public StyleInfo createFromParcel(Parcel in) {
            return new StyleInfo(in);
        }

        @Override
        public StyleInfo[] newArray(int size) {
            return new StyleInfo[size];
        }
    };

    public boolean useHtmlStyle;

    public StyleInfo(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    @Nullable
    public static StyleInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // A missing useHtmlStyle key gives false, so plain text is the default.
        return new StyleInfo(jsonObject.optBoolean(KEY_USE_HTML_STYLE));
    }

    /**
     * CynoVioPushMessage reads this in its constructor and passes the title and body through
     * HtmlFormatter.parseHtml when it is true.
     */
    public boolean getUseHtmlStyle() {
        return useHtmlStyle;
    }

    public void setUseHtmlStyle(boolean useHtmlStyle) {
        this.useHtmlStyle = useHtmlStyle;
    }

    @NonNull
    @Override
    public String toString() {
        return "StyleInfo{" +
                "useHtml='" + useHtmlStyle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as 1 or 0, and the Parcel constructor treats only 1 as true.
        dest.writeInt(useHtmlStyle ? 1 : 0);
    }

    public StyleInfo(Parcel in) {
        useHtmlStyle = in.readInt() == 1;
    }
}
