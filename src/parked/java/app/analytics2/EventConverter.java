package app.analytics2;

import android.content.Context;

import androidx.annotation.NonNull;

import cynovio.core.ServiceZone;

import com.cynovio.android.push.analytics.AnalyticsEvent;

/**
 * 기존 분석 서비스 이벤트 객체를 새 분석 이벤트 객체로 변환하는 클래스.
 */
@Deprecated
public final class EventConverter {

    /**
     * 기존 분석 서비스 이벤트 객체를 새 분석 이벤트 객체로 변환한다.
     *
     * @param context    앱 컨텍스트
     * @param oldEvent 기존 분석 서비스 이벤트 객체
     * @return 변환된 분석 이벤트 객체
     */
    @NonNull
    public static AnalyticsEvent convert(
            @NonNull Context context,
            @NonNull com.pridalio.android.push.analytics.AnalyticsEvent oldEvent) {
        // Both c() and f() must be non-null. Either being null throws IllegalArgumentException
        // before the builder is created.
        if (oldEvent.c() == null) {
            throw new IllegalArgumentException("EventType is null.");
        }

        if (oldEvent.f() == null) {
            throw new IllegalArgumentException("ServiceZone's name is null.");
        }

        return new AnalyticsEvent.a_2(context, normalizeEventType(oldEvent.c()))
                .h(oldEvent.a())
                .m(ServiceZone.fromString(oldEvent.f()))
                .k(oldEvent.d())
                .l(oldEvent.e())
                .i(oldEvent.b())
                .a();
    }

    /**
     * Accepts only the exact, case-sensitive names RECEIVED and OPENED; anything else throws. The
     * returned constant equals the input string.
     */
    @NonNull
    public static String normalizeEventType(@NonNull String eventTypeName) {
        switch (eventTypeName) {
            case "RECEIVED":
                return EventType.RECEIVED;
            case "OPENED":
                return EventType.OPENED;
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }

    /**
     * Makes the same check as normalizeEventType, but returns string literals instead of EventType
     * constants.
     */
    @NonNull
    public static String normalizeEventTypeName(@NonNull String eventTypeName) {
        switch (eventTypeName) {
            case "RECEIVED":
                return "RECEIVED";
            case "OPENED":
                return "OPENED";
            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }
}
