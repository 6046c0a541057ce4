/*
 * Holds the large-icon part of a rich message, a single image source string, parsed from JSON by
 * fromJson and passed between components as a Parcelable; fromJson returns null unless the source
 * is a non-empty string.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push.Logger2;

import org.json.JSONObject;

/**
 * 푸시 메시지의 리치 메시지 <code>largeIcon</code> 영역에 대한 정보를 저장하는 클래스입니다.
 */
public class LargeIconInfo implements Parcelable {

    public static final String TAG = LargeIconInfo.class.getSimpleName();

    /**
     * 큰 아이콘 이미지 json key
     */
    public static final String KEY_SOURCE = "source";

    /**
     * 큰 아이콘으로 표시할 이미지 url
     */
    @Nullable
    public String source;

    /**
     * Accepts null; only fromJson requires a non-empty source.
     */
    public LargeIconInfo(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public static LargeIconInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // optString returns an empty string for a missing source, so a missing or empty source is
        // logged and gives null rather than an icon with no image.
        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            Logger2.logInfo(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }

        return new LargeIconInfo(source);
    }

    /**
     * 큰 아이콘으로 표시할 이미지 주소
     *
     * @return (String)큰 아이콘 이미지 주소
     */
    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "LargeIconInfo{" +
                "source='" + source + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single string is the only value the Parcel constructor reads, so adding a field
        // means changing both methods in the same order.
        dest.writeString(source);
    }

    public LargeIconInfo(Parcel in) {
        source = in.readString();
    }

    public static final Creator<LargeIconInfo> CREATOR = new Creator<LargeIconInfo>() {
        @Override
        public LargeIconInfo createFromParcel(Parcel in) {
            return new LargeIconInfo(in);
        }

        @Override
        public LargeIconInfo[] newArray(int size) {
            return new LargeIconInfo[size];
        }
    };
}
