package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push.Logger2;

import org.json.JSONObject;

/**
 * 푸시 메시지의 리치 메시지 <code>buttons[]</code> 영역에 대한 정보를 저장하는 클래스입니다.
 */
public class ButtonInfo implements Parcelable {

    public static final String TAG = ButtonInfo.class.getSimpleName();

    /**
     * richMessage에 포함되어 있는 buttons[]에 대한 Json key
     */
    public static final String KEY_BUTTON_TYPE = "buttonType";
    public static final String KEY_NAME = "name";
    public static final String KEY_LINK = "link";
    public static final String KEY_HINT = "hint";

    /**
     * 폼 값 입력 등 상호작용 형식 버튼 생성을 위한 타입입니다.
     */
    public enum ButtonType {
        /**
         * 알 수 없는 타입의 버튼입니다.
         */
        UNKNOWN,

        /**
         * 이용자로 부터 텍스트를 입력 받을 수 있는 버튼입니다.
         */
        REPLY,

        /**
         * 클릭 시 앱 실행
         */
        OPEN_APP,

        /**
         * 클릭 시 URL을 Open
         */
        OPEN_URL,

        /**
         * 클릭 시 화면에서 사라짐
         */
        DISMISS;

        public static final String TAG = ButtonType.class.getSimpleName();

        /**
         * 문자열로 부터 {@link ButtonType} 을 가져옵니다.
         *
         * @param buttonType {@link ButtonType} 에 대한 문자열 값
         * @return {@link ButtonType}
         */
        @NonNull
        public static ButtonType fromString(@Nullable String buttonType) {
            // Empty or null input returns UNKNOWN instead of letting valueOf throw, so unparceling
            // never fails on a missing type.
            if (TextUtils.isEmpty(buttonType)) {
                Logger2.logInfo(TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");
                return UNKNOWN;
            }

            try {
                // valueOf needs the exact constant name, for example "OPEN_URL"; any other
                // spelling falls through to UNKNOWN.
                return ButtonType.valueOf(buttonType);
            } catch (IllegalArgumentException e) {
                Logger2.logErrorWithCause(TAG, "Invalid richMessage.buttons.buttonType=" + buttonType, e);
                return UNKNOWN;
            }
        }

        /**
         * {@link ButtonType} 의 모든 값들에 대한 배열을 반환합니다.
         *
         * @return {@link ButtonType} 에 대한 배열
         */
        public static ButtonType[] getAll() {
            // Keep this list in step with the constants above when adding a type; it is written
            // out by hand rather than taken from values().
            return new ButtonType[] {UNKNOWN, REPLY, OPEN_APP, OPEN_URL, DISMISS};
        }
    }

    @NonNull
    public ButtonType buttonType;

    @Nullable
    public String name;

    @Nullable
    public String link;

    @Nullable
    public String hint;

    /**
     * Parsed buttons always have a non-empty name and a type other than UNKNOWN, but this
     * constructor does not check either, so hand-built or unparceled instances may break that.
     */
    public ButtonInfo(@NonNull ButtonType buttonType, @NonNull String name, @Nullable String link, @Nullable String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    @Nullable
    public static ButtonInfo fromJson(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // optString returns an empty string for a missing key, and fromString maps empty or
        // unmatched text to UNKNOWN. Button type matching is case-sensitive, so "reply" becomes
        // UNKNOWN and the button is dropped.
        ButtonType buttonType = ButtonType.fromString(jsonObject.optString(KEY_BUTTON_TYPE));
        // Buttons of unknown type are rejected here, so callers never see UNKNOWN from a parsed
        // button.
        if (buttonType == ButtonType.UNKNOWN) {
            Logger2.logInfo(TAG, "button.buttonType is unknown");
            return null;
        }

        // A missing name comes back as an empty string, not null, and the button is then rejected.
        String name = jsonObject.optString(KEY_NAME);
        if (TextUtils.isEmpty(name)) {
            Logger2.logInfo(TAG, "button.name is invalid : " + name);
            return null;
        }

        // A missing link or hint is stored as an empty string, not null, because optString never
        // returns null here.
        return new ButtonInfo(buttonType, name, jsonObject.optString(KEY_LINK), jsonObject.optString(KEY_HINT));
    }

    /**
     * 버튼 형식에 대한 타입을 제공합니다.
     *
     * @return (ButtonType)버튼 형식
     */
    @NonNull
    public ButtonType getButtonType() {
        return buttonType;
    }

    /**
     * REPLY 타입에 설정할 text 입니다.
     *
     * @return (String) 입력 힌트
     */
    @Nullable
    public String getHint() {
        return hint;
    }

    /**
     * 버튼의 링크 주소를 가져옵니다.
     */
    @Nullable
    public String getLink() {
        return link;
    }

    /**
     * 버튼 텍스트입니다.
     *
     * @return (String) 텍스트
     */
    @Nullable
    public String getName() {
        return name;
    }

    public void setButtonType(@NonNull ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setHint(@Nullable String hint) {
        this.hint = hint;
    }

    public void setLink(@Nullable String link) {
        this.link = link;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return "ButtonInfo{" +
                "buttonType=" + buttonType.name() +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. The type is written by
        // name so the reader can map it back through fromString.
        dest.writeString(buttonType.name());
        dest.writeString(name);
        dest.writeString(link);
        dest.writeString(hint);
    }

    public ButtonInfo(Parcel in) {
        // fromString turns an unrecognised name into UNKNOWN instead of throwing.
        buttonType = ButtonType.fromString(in.readString());
        name = in.readString();
        link = in.readString();
        hint = in.readString();
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel in) {
            return new ButtonInfo(in);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}
