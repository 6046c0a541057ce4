package app.util2;

import androidx.annotation.Nullable;

/**
 * 객체에 대한 기본 유틸리티 클래스입니다.
 */
public class ObjectUtils {

    /**
     * 두 객체가 같은지 판단합니다.
     * 대상이 Nullable 객체일 때 사용합니다.
     * <p>
     * 두 객체가 같은 참조이면 true를, 그렇지 않으면 o1이 null이 아닐 때 o1.equals(o2)의 결과를 반환합니다.
     *
     * @param o1 첫 번재 객체
     * @param o2 두 번째 객체
     *
     * @return 두 객체가 같으면 true, 그렇지 않으면 false
     */
    public static boolean equal(@Nullable Object o1, @Nullable Object o2)
    {
        // Two nulls count as equal through the identity check. A null o1 with a non-null o2 gives
        // false without calling equals.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

}
