package com.cynovio.android.push.listener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * 푸시 메시지와 액션 정보를 함께 전달하기 위한 모델입니다.
 */
public class PushAction {
    public final @NonNull
    ActionType actionType;
    /**
     * Unlike the other fields this one is not final and can be changed after construction.
     */
    public int notificationId;
    public final @NonNull
    String notificationChannel;
    public final @NonNull
    CynoVioPushMessage message;
    public @Nullable
    CharSequence userText;

    public enum ActionType {
        REPLY,
        OPEN_APP,
        OPEN_URL,
        DISMISS;

        /**
         * Returns a fresh array each call, so callers may change it without affecting other
         * callers.
         */
        public static ActionType[] allValues() {
            return new ActionType[]{REPLY, OPEN_APP, OPEN_URL, DISMISS};
        }

        /**
         * Throws on null or empty input. Any name that is not a constant also throws, from
         * valueOf, so callers must pass exact constant names.
         */
        public static @NonNull
        ActionType fromName(@Nullable String name) {
            if (TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("ActionType can not be null or empty.");
            }

            return ActionType.valueOf(name);
        }

        /**
         * The mapping works by matching names, so each supported ButtonType must have a constant
         * of the same name here. UNKNOWN is rejected before the lookup.
         */
        public static @NonNull
        ActionType fromButtonType(@NonNull ButtonInfo.ButtonType buttonType) {
            if (buttonType == ButtonInfo.ButtonType.UNKNOWN) {
                throw new IllegalArgumentException(buttonType.name() + "is not support action type.");
            }

            return ActionType.fromName(buttonType.name());
        }
    }

    /**
     * Only the channel and the message are checked. An unset notification ID stays 0 and an unset
     * user text stays null.
     */
    public PushAction(@NonNull Builder builder) {
        if (Builder.getNotificationChannel(builder) == null || Builder.getMessage(builder) == null) {
            throw new IllegalArgumentException("notificationChannel and message can not bil null.");
        }

        actionType = Builder.getActionType(builder);
        notificationId = Builder.getNotificationId(builder);
        notificationChannel = Builder.getNotificationChannel(builder);
        message = Builder.getMessage(builder);
        userText = Builder.getUserText(builder);
    }

    /**
     * 액션 정보를 생성합니다.
     *
     * @param actionType 액션의 타입
     * @return Builder
     */
    public static @NonNull
    Builder builder(@NonNull ActionType actionType) {
        return new Builder(actionType);
    }

    /**
     * 액션의 타입을 반환합니다.
     *
     * @return 액션의 타입
     */
    public @NonNull
    ActionType getActionType() {
        return actionType;
    }

    /**
     * 푸시 메시지를 반환합니다.
     *
     * @return 푸시 메시지
     */
    public @NonNull
    CynoVioPushMessage getMessage() {
        return message;
    }

    /**
     * 액션의 발생된 알림의 채널 이름을 반환합니다.
     *
     * @return 액션의 발생된 알림의 채널 이름
     */
    public @NonNull
    String getNotificationChannel() {
        return notificationChannel;
    }

    /**
     * 액션의 발생된 알림의 ID를 반환합니다.
     *
     * @return 액션의 발생된 알림의 ID
     */
    public int getNotificationId() {
        return notificationId;
    }

    /**
     * 사용자가 입력한 글자를 반환합니다.
     *
     * @return 사용자가 입력한 글자
     */
    public @Nullable
    CharSequence getUserText() {
        return userText;
    }

    /**
     * Calls message.toString(), which the constructor check makes safe from a null message.
     */
    @Override
    public @NonNull
    String toString() {
        return "PushAction{" +
                "actionType='" + actionType.name() + '\'' +
                ", notificationId=" + notificationId +
                ", notificationChannel='" + notificationChannel + '\'' +
                ", message=" + message.toString() +
                ", userText=" + userText +
                '}';
    }

    /**
     * Collects the values for a PushAction. The action type is fixed at creation and the rest are
     * optional until build checks them.
     */
    public static class Builder {
        public final @NonNull
        ActionType actionType;
        public int notificationId;
        public @Nullable
        String notificationChannel;
        public @Nullable
        CynoVioPushMessage message;
        public @Nullable
        CharSequence userText;

        /**
         * {@link Builder} 인스턴스를 생성합니다.
         *
         * @param actionType 액션의 타입
         */
        public Builder(@NonNull ActionType actionType) {
            this.actionType = actionType;
        }

        /**
         * 푸시 메시지를 설정합니다.
         *
         * @param message 푸시 메시지
         * @return Builder
         */
        public Builder setMessage(@Nullable CynoVioPushMessage message) {
            this.message = message;
            return this;
        }

        /**
         * 액션과 관련된 notification의 채널을 설정합니다.
         *
         * @param notificationChannel notification의 채널
         * @return Builder
         */
        public Builder setNotificationChannel(@Nullable String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        /**
         * 액션과 관련된 notification의 ID를 설정합니다.
         *
         * @param notificationId notification의 ID
         * @return Builder
         */
        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        /**
         * 사용자가 입력한 글자를 설정합니다.
         *
         * @param text 사용자가 입력한 글자
         * @return Builder
         */
        public Builder setUserText(@Nullable CharSequence text) {
            this.userText = text;
            return this;
        }

        /**
         * {@link PushAction} 객체를 생성하여 반환합니다.
         *
         * @return {@link PushAction} 클래스 객체
         */
        public PushAction build() {
            // Throws IllegalArgumentException when the channel or the message was not set.
            return new PushAction(this);
        }

        public static final String BUILDER_CLASS_NAME = "PushAction$Builder";

        /**
         * The static accessors are what the PushAction constructor uses to read the builder's
         * fields.
         */
        public static String getNotificationChannel(Builder builder) {
            return builder.notificationChannel;
        }

        public static CynoVioPushMessage getMessage(Builder builder) {
            return builder.message;
        }

        public static ActionType getActionType(Builder builder) {
            return builder.actionType;
        }

        public static int getNotificationId(Builder builder) {
            return builder.notificationId;
        }

        public static CharSequence getUserText(Builder builder) {
            return builder.userText;
        }
    }
}
