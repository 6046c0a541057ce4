package com.ixrorio.android.id.unity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import dorvebex.MessageSender;
import dorvebex.UnityData;
import dorvebex.UnityMessageSender;

/**
 * 메서드를 호출하면서 결과를 대신 처리하기 위해 설정한 콜백의 요청.
 * Unity 내부 method 로 정상적인 경우 결과를 {@link UnityData}로 전달한다.
 * Unity 내부 method 로 실패한 경우 결과를 {@link CallbackException}로 전달한다.
 */
public class JsonCallback implements Callback {
    @NonNull public static final String KEY_ID = "id";
    @NonNull public static final String KEY_OBJECT_NAME = "objectName";
    @NonNull public static final String KEY_METHOD_NAME = "methodName";
    @NonNull public static final String KEY_DATA = "data";
    @NonNull public static final String KEY_EXCEPTION = "exception";

    public static final Parcelable.Creator<JsonCallback> CREATOR
            = new Parcelable.Creator<JsonCallback>() {

        @Override
        public JsonCallback createFromParcel(@NonNull Parcel in) {
            return new JsonCallback(in);
        }

        @Override
        public JsonCallback[] newArray(int size) {
            return new JsonCallback[size];
        }
    };

    @NonNull public final String id;
    @NonNull public final String objectName;
    @NonNull public final String methodName;
    @NonNull public final MessageSender sender;

    /**
     * @param id Android platform 에서 콜백을 식별하기 위해 사용한 고유키.
     * @param objectName 요청한 Unity 오브젝트 명.
     * @param methodName 요청한 Unity 내부 메서드 명.
     */
    public JsonCallback(@NonNull String id, @NonNull String objectName, @NonNull String methodName) {
        this(id, objectName, methodName, UnityMessageSender.getInstance());
    }

    /**
     * @param id Android platform 에서 콜백을 식별하기 위해 사용한 고유키.
     * @param objectName 요청한 Unity 오브젝트 명.
     * @param methodName 요청한 Unity 내부 메서드 명.
     * @param sender Unity 메서드를 호출하기 위한 {@link MessageSender}.
     */
    public JsonCallback(
            @NonNull String id,
            @NonNull String objectName,
            @NonNull String methodName,
            @NonNull MessageSender sender) {

        this.id = id;
        this.objectName = objectName;
        this.methodName = methodName;
        this.sender = sender;
    }

    /**
     * @param json JSON format data.
     * @throws JSONException 필요한 키가 없는 경우 발생.
     */
    public JsonCallback(@NonNull JSONObject json) throws JSONException {
        this(json, UnityMessageSender.getInstance());
    }

    /**
     * @param json JSON format data.
     * @param sender Unity 메서드를 호출하기 위한 {@link MessageSender}.
     * @throws JSONException 필요한 키가 없는 경우 발생.
     */
    public JsonCallback(@NonNull JSONObject json, @NonNull MessageSender sender) throws JSONException {
        // getString throws JSONException if any of the three keys is missing.
        this(json.getString(KEY_ID),
                json.getString(KEY_OBJECT_NAME),
                json.getString(KEY_METHOD_NAME),
                sender);
    }

    @NonNull
    public String getId() { return id; }

    @NonNull
    public String getMethodName() { return methodName; }

    @NonNull
    public String getObjectName() { return objectName; }

    @Override
    public void sendResult(@Nullable UnityData data) {
        try {
            JSONObject json = new JSONObject().put(KEY_ID, id);
            // With null data the message carries only the id, with no data key.
            if(data != null) json.put(KEY_DATA, data.toJson());

            // If building the JSON fails, nothing is sent and the error is only printed.
            sender.send(objectName, methodName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendError(@NonNull CallbackException error) {
        try {
            // The payload is the id plus a nested object with code and message under "exception".
            JSONObject json = new JSONObject()
                    .put(KEY_ID, id)
                    .put(KEY_EXCEPTION, error.toJson());

            // If building the JSON fails, nothing is sent and the error is only printed.
            sender.send(objectName, methodName, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JsonCallback(@NonNull Parcel in) {
        // Reads in the same order writeToParcel writes: id, objectName, methodName. The sender is
        // not parcelled, so a recreated callback uses UnityMessageSender.getInstance().
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // This order must match the read order in the Parcel constructor.
        parcel.writeString(id);
        parcel.writeString(objectName);
        parcel.writeString(methodName);
    }
}
