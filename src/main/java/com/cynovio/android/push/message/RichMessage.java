/*
 * Gathers the optional parts of a rich message, its group, large icon, media and buttons, by
 * parsing a JSON object with fromJson, which hands each part to that part's own fromJson. A part
 * whose key is absent or whose content fails validation is left null, and a button that fails
 * validation is left out of the list, so one bad part never discards the others. The whole tree
 * travels as a Parcelable, each part written and read back in the same fixed order.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 푸시 SdkKey 중 richMessage 데이터를 저장하는 클래스 입니다.
 */
public class RichMessage implements Parcelable {

    public static final String KEY_GROUP = "group";

    public static final String KEY_LARGE_ICON = "largeIcon";

    public static final String KEY_MEDIA = "media";

    public static final String KEY_BUTTONS = "buttons";

    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel in) {
            return new RichMessage(in);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };

    @Nullable
    public GroupInfo group;

    @Nullable
    public LargeIconInfo largeIcon;

    @Nullable
    public MediaInfo media;

    @Nullable
    public List<ButtonInfo> buttons;

    public RichMessage(@Nullable GroupInfo group,
            @Nullable LargeIconInfo largeIcon,
            @Nullable MediaInfo media,
            @Nullable List<ButtonInfo> buttons) {
        this.group = group;
        this.largeIcon = largeIcon;
        this.media = media;
        this.buttons = buttons;
    }

    /**
     * Json object 정보로 부터 {@link RichMessage} 객체를 생성합니다.
     *
     * @param jsonObject richMessage 에 대한 JSONObject
     * @return {@link RichMessage} 객체
     */
    @Nullable
    public static RichMessage fromJson(@Nullable JSONObject jsonObject) {
        // No object means no rich message, so callers get null rather than an empty one.
        if (jsonObject == null) {
            return null;
        }

        // 그룹 정보 설정
        GroupInfo group = jsonObject.has(KEY_GROUP) ? GroupInfo.fromJson(jsonObject.optJSONObject(KEY_GROUP)) : null;

        // 라지아이콘 설정
        LargeIconInfo largeIcon = jsonObject.has(KEY_LARGE_ICON) ? LargeIconInfo.fromJson(jsonObject.optJSONObject(KEY_LARGE_ICON)) : null;

        // media 콘텐츠 설정
        MediaInfo media = jsonObject.has(KEY_MEDIA) ? MediaInfo.fromJson(jsonObject.optJSONObject(KEY_MEDIA)) : null;

        // button 정보 설정
        List<ButtonInfo> buttons = null;
        if (jsonObject.has(KEY_BUTTONS)) {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_BUTTONS);
            // The list is created whenever the buttons key is present, so a present but empty or
            // all-invalid array gives an empty list, while an absent key leaves buttons null. For
            // example, two entries with button types REPLY and FOO keep only the REPLY button,
            // because FOO maps to UNKNOWN and ButtonInfo.fromJson rejects it.
            buttons = new ArrayList<>();
            // If "buttons" is present but is not a JSON array, optJSONArray returns null and the
            // loop is skipped.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                // An entry that is not an object gives null here, which ButtonInfo.fromJson also
                // turns into null, so the entry is skipped.
                JSONObject buttonJson = jsonArray.optJSONObject(i);
                ButtonInfo buttonInfo = ButtonInfo.fromJson(buttonJson);
                if (buttonInfo != null) {
                    buttons.add(buttonInfo);
                }
            }
        }

        return new RichMessage(group, largeIcon, media, buttons);
    }

    /**
     * 버튼 정보에 대한 리스트
     *
     * @return (List) {@link ButtonInfo} 리스트
     */
    @Nullable
    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    /**
     * 푸시메시지 그룹묶음의 정보
     *
     * @return {@link GroupInfo}
     */
    @Nullable
    public GroupInfo getGroup() {
        return group;
    }

    /**
     * 큰 아이콘 정보
     *
     * @return {@link LargeIconInfo}
     */
    @Nullable
    public LargeIconInfo getLargeIcon() {
        return largeIcon;
    }

    /**
     * 푸시 메시지에 포함된 미디어 정보
     *
     * @return {@link MediaInfo}
     */
    @Nullable
    public MediaInfo getMedia() {
        return media;
    }

    public void setButtons(@Nullable List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    public void setGroup(@Nullable GroupInfo group) {
        this.group = group;
    }

    public void setLargeIcon(@Nullable LargeIconInfo largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setMedia(@Nullable MediaInfo media) {
        this.media = media;
    }

    @NonNull
    @Override
    public String toString() {
        return "RichMessage{" +
                "group=" + group +
                ", largeIcon=" + largeIcon +
                ", media=" + media +
                ", buttons=" + buttons +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part is written with writeParcelable, which also records null, and the buttons list
        // goes last; the Parcel constructor must read in this same order.
        dest.writeParcelable(group, flags);
        dest.writeParcelable(largeIcon, flags);
        dest.writeParcelable(media, flags);
        dest.writeTypedList(buttons);
    }

    public RichMessage(Parcel in) {
        group = in.readParcelable(GroupInfo.class.getClassLoader());
        largeIcon = in.readParcelable(LargeIconInfo.class.getClassLoader());
        media = in.readParcelable(MediaInfo.class.getClassLoader());
        // The list is created before reading, so buttons is never null after unparceling, even
        // when it was null before writing.
        buttons = new ArrayList<>();
        in.readTypedList(buttons, ButtonInfo.CREATOR);
    }

}
