package com.cynovio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import push2.HtmlFormatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;

import app.util.ResponseFormatter;

/**
 * 수신한 푸시 메시지의 정보를 담는 클래스입니다.
 */
public class CynoVioPushMessage implements Parcelable {

    /**
     * 푸시 메시지를 생성할 때 사용된 {@link Context}
     */
    @NonNull
    public Context mContext;

    @NonNull
    public final Map<String, String> mExtras;

    /**
     * 푸시 메시지에 대한 고유 번호
     */
    @NonNull
    public final String mMessageId;

    /**
     * 푸시 메시지 제목에 대한 json key
     */
    public static final String KEY_TITLE = "title";

    /**
     * 푸시 메시지 본문에 대한 json key
     */
    public static final String KEY_BODY = "body";

    /**
     * 푸시 메시지 고유 번호를 저장한다. Json key {@link #KEY_MESSAGE_ID}값을 담는다.
     */
    public static final String KEY_MESSAGE_ID = "messageId";

    public static final String KEY_BADGE = "badge";

    public static final String KEY_SOUND = "sound";

    public static final String KEY_CLICK_ACTION = "clickAction";

    public static final String KEY_STYLE = "style";

    public static final String KEY_RICH_MESSAGE = "richMessage";

    public static final String KEY_MESSAGE_DELIVERY_RECEIPT = "messageDeliveryReceipt";

    public static final String KEY_MESSAGE_DELIVERY_RECEIPT_DATA = "messageDeliveryReceiptData";

    /**
     * 푸시 SDK Type을 담는다. ex. "FCM"
     */
    @NonNull
    public final String mPushType;

    @Nullable
    public CharSequence mTitle;

    @Nullable
    public CharSequence mBody;

    public int mBadgeNumber;

    @Nullable
    public String mSound;

    @Nullable
    public String mClickAction;

    /**
     * 메시지 수신 확인(delivery receipt) 정보를 전송하는 푸시인지를 담는다.
     */
    public boolean mAnalyticsEnabled;

    /**
     * 메시지 수신 확인(delivery receipt) 데이터
     */
    @Nullable
    public final String mReceiptData;

    @Nullable
    public StyleInfo mStyle;

    /**
     * 푸시 메시지에 포함된 리치 메시지 정보
     */
    @Nullable
    public RichMessage mRichMessage;

    /***
     * FCM에 의해 전달 받은 data값의 extra를 키값으로 추출함.
     */
    public CynoVioPushMessage(@NonNull Context context,
            @NonNull String pushType,
            @Nullable CharSequence title,
            @Nullable CharSequence body,
            @NonNull Map<String, String> extras) {
        this.mContext = context;
        this.mPushType = pushType;

        this.mExtras = extras;
        // id 값 설정
        this.mMessageId = extras.containsKey(KEY_MESSAGE_ID) ? extras.get(KEY_MESSAGE_ID) : "";
        // parseInt throws NumberFormatException when the badge value is not an integer, for
        // example "3a"; such a value gives 0, as does a missing badge.
        try {
            this.mBadgeNumber = extras.containsKey(KEY_BADGE) ? Integer.parseInt(extras.get(KEY_BADGE)) : 0;
        } catch (NumberFormatException e) {
            this.mBadgeNumber = 0;
        }
        this.mSound = extras.get(KEY_SOUND);
        this.mClickAction = extras.get(KEY_CLICK_ACTION);
        // A missing or non-"true" value gives false; parseBoolean ignores case and accepts null.
        this.mAnalyticsEnabled = Boolean.parseBoolean(extras.get(KEY_MESSAGE_DELIVERY_RECEIPT));
        this.mReceiptData = extras.get(KEY_MESSAGE_DELIVERY_RECEIPT_DATA);

        // Style must be parsed before the title and body below, because useHtmlStyle decides
        // whether they are run through the HTML formatter.
        if (extras.containsKey(KEY_STYLE)) {
            try {
                // Malformed style JSON is ignored and mStyle stays null, so the text is kept
                // plain.
                JSONObject styleInfo = new JSONObject(extras.get(KEY_STYLE));
                mStyle = StyleInfo.fromJson(styleInfo);
            } catch (JSONException e) {
                // Do nothing
            }
        }

        //만약 extras에 richMessage가 있으면 RichMessage 객체를 생성합니다
        if (mExtras.containsKey(KEY_RICH_MESSAGE)) {
            //richMessage JsonObject 객체를 생성합니다
            try {
                // A malformed richMessage leaves mRichMessage null, which can trigger the
                // empty-message report below.
                JSONObject richMessageJson = new JSONObject(mExtras.get(KEY_RICH_MESSAGE));

                // richMessage json 객체로 RichMessage 객체를 생성합니다.
                mRichMessage = RichMessage.fromJson(richMessageJson);
            } catch (JSONException e) {
                // Do nothing
            }
        }

        boolean useHtmlStyle = mStyle != null && mStyle.getUseHtmlStyle();
        if (title != null) {
            // The text is always copied to a String or a parsed HTML value, so the stored object
            // is never the caller's CharSequence.
            mTitle = useHtmlStyle ? HtmlFormatter.parseHtml(title.toString()) : title.toString();
        }

        if (body != null) {
            mBody = useHtmlStyle ? HtmlFormatter.parseHtml(body.toString()) : body.toString();
        }

        // 빈 메시지 리포트
        if (mTitle == null && mBody == null && mRichMessage == null) {
            reportEmptyMessage(context, extras);
        }
    }

    /**
     * 푸시 메시지에 포함된 배지 값
     */
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    /**
     * 푸시 메시지 내용
     */
    @Nullable
    public CharSequence getBody() {
        return mBody;
    }

    /**
     * 푸시 메시지에 포함된 클릭 액션
     */
    @Nullable
    public String getClickAction() {
        return mClickAction;
    }

    /**
     * 푸시 메시지를 생성할 때 사용된 {@link Context} 객체
     * 
     * @return {@link Context} 객체
     */
    @NonNull
    public Context getContext() {
        return mContext;
    }

    /**
     * 푸시 메시지의 data를 담고 있는 extras<br/>
     * key, value로 이루어진 String 맵<br/>
     */
    @NonNull
    public Map<String, String> getExtras() {
        return mExtras;
    }

    /**
     * 푸시 메시지의 고유 식별자
     */
    @NonNull
    public String getMessageId() {
        return mMessageId;
    }

    /**
     * 푸시 메시지의 푸시 타입 정보를 반환합니다.
     */
    @NonNull
    public String getPushType() {
        return mPushType;
    }

    /**
     * 메시지 수신 확인 데이터
     */
    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    /**
     * 푸시 메시지에 포함된 리치 메시지 정보
     */
    @Nullable
    public RichMessage getRichMessage() {
        return mRichMessage;
    }

    /**
     * 푸시 메시지에 포함된 사운드 정보
     */
    @Nullable
    public String getSound() {
        return mSound;
    }

    /**
     * 푸시 메시지에 포함된 스타일 정보
     */
    @Nullable
    public StyleInfo getStyle() {
        return mStyle;
    }

    /**
     * 푸시 메시지에 포함된 제목 값
     */
    @Nullable
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 푸시 분석 수신 상태 정보
     */
    public boolean getAnalyticsEnabled() {
        return mAnalyticsEnabled;
    }

    /**
     * Each extra value is stored as parsed JSON when it parses, otherwise as a string; any entry
     * whose put fails is skipped so that the report still goes out.
     */
    public final void reportEmptyMessage(@NonNull Context context, @NonNull Map<String, String> extras) {
        JSONObject rawData = new JSONObject();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                Object value = ResponseFormatter.parseJsonOrString(entry.getValue());
                rawData.put(entry.getKey(), value);
            } catch (JSONException e) {
                // Nothing
            }
        }

        Map<String, Object> reportProperty = new HashMap<>();
        reportProperty.put("receivedData", ResponseFormatter.prettyPrint(rawData));
        ErrorReporter.report(context, "NOTIFICATION", "Receive empty title, empty body, and empty rich message", reportProperty, null);
    }

    //Setters
    /**
     * 푸시 메시지에 대한 badge 값을 변경한다.
     *
     * @param badgeNumber 푸시 메시지의 새로운 badge 값
     */
    public void setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
    }

    /**
     * 푸시 메시지에 대한 본문을 변경한다.
     */
    public void setBody(@Nullable CharSequence body) {
        mBody = body;
    }

    /**
     * 푸시 메시지에 대한 클릭 액션 명을 변경한다.
     */
    public void setClickAction(@Nullable String clickAction) {
        mClickAction = clickAction;
    }

    /**
     * 사운드 변경
     * 
     * @param sound 사운드 URI
     */
    public void setSound(@Nullable String sound) {
        this.mSound = sound;
    }

    /**
     * 푸시 메시지에 대한 제목 명을 변경한다.
     */
    public void setTitle(@Nullable CharSequence title) {
        mTitle = title;
    }

    /**
     * Prints text representation of {@code CynoVioPushMessage}.
     *
     * @return CynoVioPushMessage를 문자열 형식으로 표시한다.
     */
    @NonNull
    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("messageId", mMessageId)
                    .put("pushType", mPushType)
                    .put("title", mTitle)
                    .put("body", mBody)
                    .put("badgeNumber", mBadgeNumber)
                    .put("sound", mSound)
                    .put("clickAction", mClickAction)
                    .put("isAnalyticsEnabled", mAnalyticsEnabled)
                    .put("receiptData", mReceiptData)
                    .put("style", mStyle)
                    .put("richMessage", mRichMessage)
                    .put("extras", mExtras)
                    .toString(2);
        } catch (JSONException ignore) {
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order is significant: the Parcel constructor reads these fields in exactly this
        // sequence. mContext is not written, so it is left unset in the unparceled copy.
        dest.writeString(mMessageId);
        dest.writeString(mPushType);
        TextUtils.writeToParcel(mTitle, dest, flags);
        TextUtils.writeToParcel(mBody, dest, flags);
        dest.writeInt(mBadgeNumber);
        dest.writeString(mSound);
        dest.writeString(mClickAction);
        dest.writeInt(mAnalyticsEnabled ? 1 : 0);
        dest.writeString(mReceiptData);
        dest.writeParcelable(mStyle, flags);
        dest.writeParcelable(mRichMessage, flags);
        dest.writeMap(mExtras);
    }

    public CynoVioPushMessage(Parcel in) {
        String value = in.readString();
        // A null id is normalised to "" so that the @NonNull contract holds after unparceling.
        mMessageId = value == null ? "" : value;
        value = in.readString();
        // A missing push type defaults to "FCM".
        mPushType = value == null ? "FCM" : value;
        mTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mBody = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        mBadgeNumber = in.readInt();
        mSound = in.readString();
        mClickAction = in.readString();
        mAnalyticsEnabled = in.readInt() == 1;
        mReceiptData = in.readString();
        mStyle = in.readParcelable(StyleInfo.class.getClassLoader());
        mRichMessage = in.readParcelable(RichMessage.class.getClassLoader());
        // A fresh HashMap is filled here, so the extras after unparceling are a new map, not the
        // sender's instance.
        mExtras = new HashMap<>();
        in.readMap(mExtras, getClass().getClassLoader());
    }

    public static final Creator<CynoVioPushMessage> CREATOR = new Creator<CynoVioPushMessage>() {
        @Override
        public CynoVioPushMessage createFromParcel(Parcel in) {
            return new CynoVioPushMessage(in);
        }

        @Override
        public CynoVioPushMessage[] newArray(int size) {
            return new CynoVioPushMessage[size];
        }
    };
}
