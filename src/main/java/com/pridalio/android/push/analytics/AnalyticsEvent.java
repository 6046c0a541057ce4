package com.pridalio.android.push.analytics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cynovio.core.ServiceZone;

import app.util.DateUtils;

import app.util2.StringUtils;

import androidx.annotation.Nullable;

import store.PushStore;

import java.io.Serializable;
import java.util.Date;

import push.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event info class, including app key, service zone, push type, event type, etc.
 */
@Deprecated
public class AnalyticsEvent implements Parcelable, Serializable {

    public static final Parcelable.Creator<AnalyticsEvent> CREATOR = new Parcelable.Creator<AnalyticsEvent>() {

        @Override
        public AnalyticsEvent createFromParcel(final Parcel source) {
            // Fields are read in the same order writeToParcel writes them; changing one side
            // without the other shifts every value.
            final String appKey = source.readString();
            final String serviceZone = source.readString();
            final String pushType = source.readString();
            final String eventType = source.readString();
            final String receiptData = source.readString();
            // An empty or null date here makes the string constructor fall back to the current
            // time.
            final String date = source.readString();
            return new AnalyticsEvent(appKey, serviceZone, pushType, eventType, receiptData, date);
        }

        @Override
        public AnalyticsEvent[] newArray(final int size) {
            return new AnalyticsEvent[size];
        }

    };

    /**
     * The tag used for log.
     */
    public static final String TAG = "AnalyticsEvent";
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 5648141905575776964L;

    @Nullable
    private final String mAppKey;
    @Nullable
    private final String mServiceZone;
    @Nullable
    private final String mPushType;
    @Nullable
    private final String mEventType;
    @Nullable
    private final String mReceiptData;
    @NonNull
    private final String mDate;

    /**
     * The builder class of {@link AnalyticsEvent}.
     */
    public static class Builder {

        @Nullable
        public String appKey;
        @Nullable
        public String pushType;
        @Nullable
        public ServiceZone serviceZone;
        @Nullable
        public String receiptData;
        @Nullable
        public Date date;
        @NonNull
        public final String eventType;

        /**
         * Constructor.
         *
         * @param context the context
         * @param eventType event type
         */
        public Builder(@NonNull final Context context, @NonNull final String eventType) {
            // App key and service zone default to the stored app configuration; the setters
            // override them.
            final PushStore appInfo = PushStore.getInstance(context);
            this.appKey = appInfo.getAppKey();
            this.serviceZone = appInfo.getEnvironment();
            this.eventType = eventType;
        }

        /**
         * Builds a new {@link AnalyticsEvent} instance.
         *
         * @return a new {@link AnalyticsEvent} instance
         */
        @NonNull
        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

        /**
         * Sets the app key.
         *
         * @param appKey the app key to set
         * @return this builder
         */
        public Builder setAppKey(@NonNull final String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets the date.
         *
         * @param date the date to set
         * @return this builder
         */
        public Builder setDate(@Nullable final Date date) {
            this.date = date;
            return this;
        }

        /**
         * Sets the push type.
         *
         * @param pushType the push type to set
         * @return this builder
         */
        public Builder setPushType(@NonNull final String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * Sets the receipt data.
         *
         * @param receiptData the receipt data to set
         * @return this builder
         */
        public Builder setReceiptData(@Nullable final String receiptData) {
            this.receiptData = receiptData;
            return this;
        }

        /**
         * Sets the service zone.
         *
         * @param serviceZone the service zone to set
         * @return this builder
         */
        public Builder setServiceZone(@NonNull final ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

    }

    /**
     * Constructor.
     *
     * @param builder the builder
     */
    public AnalyticsEvent(@NonNull final Builder builder) {
        this.mAppKey = builder.appKey;
        // Only the zone's name is kept, so events from either constructor hold the same string
        // form.
        this.mServiceZone = builder.serviceZone != null ? builder.serviceZone.getName() : null;
        this.mPushType = builder.pushType;
        this.mEventType = builder.eventType;
        this.mReceiptData = builder.receiptData;
        // A null builder date means "now"; the stored date is always an ISO 8601 string, never
        // null.
        this.mDate = DateUtils.formatIso8601(builder.date != null ? builder.date : new Date());
    }

    /**
     * Constructor.
     *
     * @param appKey the app key
     * @param serviceZone the service zone name
     * @param pushType the push type
     * @param eventType the event type
     * @param receiptData the analytics receipt data
     * @param date the event date and time; the current time is used when empty
     */
    public AnalyticsEvent(@Nullable final String appKey, @Nullable final String serviceZone, @Nullable final String pushType, @Nullable final String eventType, @Nullable final String receiptData, @Nullable final String date) {
        this.mAppKey = appKey;
        this.mServiceZone = serviceZone;
        this.mPushType = pushType;
        this.mEventType = eventType;
        this.mReceiptData = receiptData;
        // Null and empty dates both fall back to the current time, so mDate is never null or
        // empty.
        this.mDate = StringUtils.isNullOrEmpty(date) ? DateUtils.formatIso8601(new Date()) : date;
    }

    @Nullable
    public String getAppKey() {
        return mAppKey;
    }

    @NonNull
    public String getDate() {
        return mDate;
    }

    @Nullable
    public String getEventType() {
        return mEventType;
    }

    @Nullable
    public String getPushType() {
        return mPushType;
    }

    @Nullable
    public String getReceiptData() {
        return mReceiptData;
    }

    @Nullable
    public String getServiceZone() {
        return mServiceZone;
    }

    /**
     * Check if the event type is supported by Toast Push Analytics.
     *
     * @return true if the event type is supported by Toast Push Analytics
     */
    public boolean isEventTypeSupported() {
        // Only "OPENED" and "RECEIVED" pass; the comparison is case sensitive.
        return mEventType != null && (mEventType.equals("OPENED") || mEventType.equals("RECEIVED"));
    }

    /**
     * Check if push type of the event is supported.
     *
     * @return true if the push type of the event is supported
     */
    public boolean isPushTypeSupported() {
        // Only "FCM" and "ADM" pass; any other or null push type is rejected.
        return mPushType != null && (mPushType.equals("FCM") || mPushType.equals("ADM"));
    }

    /**
     * Check if the event is valid.
     *
     * @return true if the event is valid
     */
    public boolean isValid() {
        // App key and service zone must be provided.
        if (mAppKey == null || mServiceZone == null) {
            // A null app key or zone means the configuration the builder reads was never filled
            // in.
            Logger2.logInfo(TAG, "ToastPush has never been initialized.");
            return false;
        }

        // Event type must be one supported by Toast Push Analytics.
        if (!isEventTypeSupported()) {
            Logger2.logInfo(TAG, "\"" + mEventType + "\" is an unknown event type.");
            return false;
        }

        // Push type must be one supported by Toast Push Analytics.
        if (!isPushTypeSupported()) {
            Logger2.logInfo(TAG, "Push type \"" + mPushType + "\" does not support analytics.");
            return false;
        }

        // Analytics receipt data must be provided.
        if (mReceiptData == null) {
            Logger2.logInfo(TAG, "Cannot find receipt data.");
            return false;
        }

        // All checks passed; checks run in order and only the first failure is logged.
        return true;
    }

    /**
     * Gets JSON data of the event.
     *
     * @return the JSONString type data of the event
     * @throws JSONException when the JSON data is wrong
     */
    @NonNull
    public String toJson() throws JSONException {
        // App key, service zone and push type are not part of the JSON body.
        final JSONObject eventJsonObject = new JSONObject()
                .put("event", mEventType)
                .put("eventDateTime", mDate);
        if (mReceiptData != null) {
            // Receipt data must itself be a JSON object string, or this throws JSONException.
            eventJsonObject.put("messageDeliveryReceiptData", new JSONObject(mReceiptData));
        }
        return eventJsonObject.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return "AnalyticsEvent{" +
                "appKey='" + mAppKey + '\'' +
                ", serviceZone=" + mServiceZone +
                ", eventType='" + mEventType + '\'' +
                ", pushType='" + mPushType + '\'' +
                ", receiptData='" + mReceiptData + '\'' +
                ", date='" + mDate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Order must match createFromParcel; null strings are written and read back as null.
        dest.writeString(mAppKey);
        dest.writeString(mServiceZone);
        dest.writeString(mPushType);
        dest.writeString(mEventType);
        dest.writeString(mReceiptData);
        dest.writeString(mDate);
    }

}
