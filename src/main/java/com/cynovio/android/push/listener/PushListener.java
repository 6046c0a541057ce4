package com.cynovio.android.push.listener;

/**
 * 푸시 메시지 수신 콜백함수 등록을 위한 리스너 클래스 입니다.
 * <p>
 * <b>RECEIVE_MESSAGE</b><br>
 * 푸시 메시지를 수신할 때 호출됩니다. {@link callback.MessageListener} 를 참고하세요.<br>
 * <b>RECEIVE_ACTION</b><br>
 * 메시지의 버튼 클릭 시 호출됩니다. {@link callback.ActionListener} 를 참고하세요.<br>
 * <b>CLICK_NOTIFICATION</b><br>
 * 메시지의 알림창 클릭 시 호출됩니다. {@link callback.NotificationClickListener} 를 참고하세요.
 */
public interface PushListener {
    /**
     * Each type maps to one listener interface, and the manager casts to it: MessageListener,
     * ActionListener and NotificationClickListener.
     */
    enum Type {
        RECEIVE_MESSAGE,
        RECEIVE_ACTION,
        CLICK_NOTIFICATION;

        /**
         * Returns a fresh array each call.
         */
        public static Type[] allValues() {
            return new Type[]{RECEIVE_MESSAGE, RECEIVE_ACTION, CLICK_NOTIFICATION};
        }
    }
}
