package app.analytics2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 사용되는 이벤트 타입과 관련한 어노테이션.
 */
@Retention(RetentionPolicy.SOURCE)
@Deprecated
public @interface EventType {
    /**
     * 메시지 수신 이벤트
     */
    String RECEIVED = "RECEIVED";

    /**
     * 메시지 실행 이벤트
     */
    String OPENED = "OPENED";
}
