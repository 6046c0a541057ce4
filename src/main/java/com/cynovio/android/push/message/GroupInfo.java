/*
 * Holds the group part of a rich message, a grouping key and its description text, built from JSON
 * by fromJson and passed between components as a Parcelable. fromJson turns a missing or empty key
 * into a null result, so a parsed GroupInfo always has a non-empty key, while the setters and the
 * Parcel constructor accept nulls.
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
 * 푸시 메시지의 리치 메시지 <code>group</code> 영역에 대한 정보를 저장하는 클래스입니다.
 */
public class GroupInfo implements Parcelable {

    public static final String TAG = GroupInfo.class.getSimpleName();

    /**
     * 리치 메시지의 그룹 정보 key
     */
    public static final String KEY_GROUP_KEY = "key";

    /**
     * 리치 메시지의 그룹 description key
     */
    public static final String KEY_DESCRIPTION = "description";

    /**
     * 알림 묶음 시 사용되는 그룹 키
     */
    @Nullable
    public String key;

    /**
     * 알림 묶음에 대한 설명 텍스트입니다.
     */
    @Nullable
    public String description;

    public GroupInfo(@NonNull String key, @NonNull String description) {
        this.key = key;
        this.description = description;
    }

    @Nullable
    public static GroupInfo fromJson(@Nullable JSONObject jsonObject) {
        // A null object, as RichMessage passes when the group value is not a JSON object, yields
        // no group.
        if (jsonObject == null) {
            return null;
        }

        // optString gives an empty string when the key is absent, so a missing key and an empty
        // key both fail the check below and the whole group is dropped.
        String key = jsonObject.optString(KEY_GROUP_KEY);
        if (TextUtils.isEmpty(key)) {
            Logger2.logInfo(TAG, "group.key is invalid : " + key);
            return null;
        }

        // An absent description becomes an empty string, so only the key decides whether the group
        // is kept.
        String description = jsonObject.optString(KEY_DESCRIPTION);
        if (description == null) {
            description = "";
        }

        return new GroupInfo(key, description);
    }

    /**
     * 알림 묶음에 대한 설명 텍스트를 반환합니다.
     *
     * @return (String) 알림 묶음 설명
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * 알림 묶음 시 사용되는 그룹 키를 반환합니다.
     *
     * @return (String) 그룹키
     */
    @Nullable
    public String getKey() {
        return key;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupInfo{" +
                "key='" + key + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order key, description, and the Parcel constructor must read
        // them back in that same order.
        dest.writeString(key);
        dest.writeString(description);
    }

    public GroupInfo(Parcel in) {
        key = in.readString();
        description = in.readString();

    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
