/*
 * Source-only annotation holding the two push type names that PushInstance.validatePushType
 * accepts.
 */
package push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushType {

    String TYPE_FCM = "FCM";
    String TYPE_ADM = "ADM";
}
