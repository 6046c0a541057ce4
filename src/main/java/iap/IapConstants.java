package iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds the string values exchanged for the processing state, operation result, side and source of
 * a purchase.
 */
public final class IapConstants {
    /**
     * Purchase processing states are uppercase strings; the values are compared as exact text.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessState {
        /**
         * 예약 발행 상태이다.
         */
        String RESERVED = "RESERVED";
        /**
         * 구매 진행중 상태이다.
         */
        String PURCHASING = "PURCHASING";
        /**
         * 구매했다.
         */
        String PURCHASED = "PURCHASED";
        /**
         * 구매 확정했다.
         */
        String ACKNOWLEDGED = "ACKNOWLEDGED";
        /**
         * 서버에서 구매 검증했다.
         */
        String VERIFIED = "VERIFIED";
        /**
         * 상태가 변경되었다.
         */
        String STATUS_CHANGED = "STATUS_CHANGED";
        /**
         * 구매가 소비되었다.
         */
        String CONSUMED = "CONSUMED";
        /**
         * 구매를 재처리한다.
         */
        String REPROCESS = "REPROCESS";
    }

    /**
     * These values are lowercase, unlike the other groups, so they must not be normalized to
     * uppercase.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationState {
        /**
         * 성공을 의미한다.
         */
        String SUCCESS = "success";
        /**
         * 취소됨을 의미한다.
         */
        String CANCELED = "canceled";
        /**
         * 보류됨을 의미한다.
         */
        String PENDING = "pending";
        /**
         * 실패를 의미한다.
         */
        String FAIL = "fail";
        /**
         * 시작을 의미한다.
         */
        String START = "start";
        /**
         * 종료를 의미한다.
         */
        String END = "end";
    }

    /**
     * Says which side, client or server, produced an event.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Side {
        /**
         * 클라이언트 사이드를 의미한다.
         */
        String CLIENT = "CLIENT";
        /**
         * 서버 사이드를 의미한다.
         */
        String SERVER = "SERVER";
    }

    /**
     * Says whether a record came from the SDK or from the store.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
        /**
         * SDK로 정의한다.
         */
        String SDK = "SDK";
        /**
         * Store로 정의한다.
         */
        String STORE = "STORE";
    }
}
