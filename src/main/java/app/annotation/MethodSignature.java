/*
 * Qualifier below Flagged that describes methods through arrays of class names, method names and
 * parameter counts.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

/**
 * 클래스 이름, 메서드 이름, 파라미터 수로 메서드를 표현한다.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(Flagged.class)
public @interface MethodSignature {
    String[] className();

    String[] methodName();

    // Plain ints; the annotation itself puts no range on them.
    int[] params();
}
