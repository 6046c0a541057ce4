/*
 * Defines an annotation that is kept in class files but not at runtime, can be placed on types and
 * methods, and carries two boolean flags that default to false.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
@Compatible
public @interface Compatible {
   boolean emulated() default false; boolean serializable() default false;
}
