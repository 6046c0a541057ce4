package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push.Logger2;

import org.json.JSONObject;

/**
 * 푸시 메시지의 리치 메시지 <code>media</code> 영역에 대한 정보를 저장하는 클래스입니다.
 */
public class MediaInfo implements Parcelable {

    /**
     * 리치 메시지의 미디어 정보 로그 태그
     */
    public static final String TAG = MediaInfo.class.getSimpleName();

    /**
     * 미디어 정보의 미디어 타입 json key
     */
    public static final String KEY_MEDIA_TYPE = "mediaType";

    /**
     * 미디어 정보의 미디어 소스 json key
     */
    public static final String KEY_SOURCE = "source";

    /**
     * 미디어 정보의 확대 가능 여부 json key
     */
    public static final String KEY_EXPANDABLE = "expandable";

    /**
     * 미디어 타입
     */
    public enum MediaType {
        /**
         * 이해하지 못하는 미디어 타입
         */
        UNKNOWN,

        /**
         * 이미지 미디어 타입
         */
        IMAGE;

        public static final String TAG = MediaType.class.getSimpleName();

        /**
         * 문자열 형태의 미디어 타입 정보로 부터 {@link MediaType} 을 가져옵니다.
         *
         * @param mediaType {@link MediaType} 에 대한 문자열
         * @return {@link MediaType}
         */
        @NonNull
        public static MediaType fromString(@Nullable String mediaType) {
            // Empty or null input maps to UNKNOWN so that fromJson can reject the media entry
            // without an exception.
            if (TextUtils.isEmpty(mediaType)) {
                Logger2.logInfo(TAG, "richMessage.media.mediaType cannot null or empty.");
                return UNKNOWN;
            }

            try {
                // Matching is exact and case-sensitive, so only "IMAGE" is accepted.
                return MediaType.valueOf(mediaType);
            } catch (IllegalArgumentException e) {
                Logger2.logErrorWithCause(TAG, "richMessage.media.mediaType=" + mediaType + " is not supported.", e);
                return UNKNOWN;
            }
        }

        /**
         * {@link MediaType} 의 모든 값들에 대한 배열을 반환합니다.
         *
         * @return {@link MediaType} 에 대한 배열
         */
        public static MediaType[] getAll() {
            return new MediaType[] {UNKNOWN, IMAGE};
        }
    }

    /**
     * 콘텐츠로 표시할 미디어 타입
     */
    @NonNull
    public MediaType mediaType;

    /**
     * 콘텐츠 분류가 이미지 타입인 경우 이미지 다운로드 url
     */
    @Nullable
    public String source;

    /**
     * 이미지 확대/축소 기능 사용 여부
     */
    public boolean expandable;

    public MediaInfo(@NonNull MediaType mediaType, @Nullable String source, boolean expandable) {
        this.mediaType = mediaType;
        this.source = source;
        this.expandable = expandable;
    }

    @Nullable
    public static MediaInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // Media of unknown type is dropped, so a parsed MediaInfo always carries IMAGE.
        MediaType mediaType = MediaType.fromString(jsonObject.optString(KEY_MEDIA_TYPE));
        if (mediaType == MediaType.UNKNOWN) {
            Logger2.logInfo(TAG, "media.mediaType is unknown");
            return null;
        }

        String source = jsonObject.optString(KEY_SOURCE);
        if (TextUtils.isEmpty(source)) {
            Logger2.logInfo(TAG, "media.source is invalid : " + source);
            return null;
        }

        // optBoolean is false when the key is missing, and also when the value is not a boolean or
        // the strings "true" or "false".
        return new MediaInfo(mediaType, source, jsonObject.optBoolean(KEY_EXPANDABLE));
    }

    /**
     * 콘텐츠로 표시할 미디어 타입을 반환합니다.
     *
     * @return (MediaType) 미디어 타입
     */
    @NonNull
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * 콘텐츠로 표시할 미디어의 소스 정보를 반환합니다.
     *
     * @return (String) 미디어 원본 소스 정보
     */
    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * 이미지 확대/축소 기능 실행 가능 여부 정보를 반환합니다.
     *
     * @return (boolean) 이미지 확대/축소 기능 실행 가능 여부
     */
    public boolean getExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setMediaType(@NonNull MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaInfo{" +
                "mediaType='" + mediaType.name() + '\'' +
                ", source='" + source + '\'' +
                ", expandable=" + expandable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (type name, source, flag as 0 or 1) must match the Parcel
        // constructor.
        dest.writeString(mediaType.name());
        dest.writeString(source);
        dest.writeInt(expandable ? 1 : 0);
    }

    public MediaInfo(Parcel in) {
        // Unlike fromString, valueOf throws if the name is null or unknown, so the type written
        // must be a current constant name.
        mediaType = MediaType.valueOf(in.readString());
        source = in.readString();
        expandable = in.readInt() == 1;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
