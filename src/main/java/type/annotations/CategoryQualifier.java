package type.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.checker.i18nformatter.qual.I18nConversionCategory;

import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Type qualifier carrying i18n conversion categories.
 */
@SubtypeOf(DefaultQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CategoryQualifier {
    /**
     * The conversion categories.
     */
    I18nConversionCategory[] value();
}
