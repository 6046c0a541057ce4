/*
 * Source-retained annotation whose constants name two zone kinds as strings.
 */
package cynovio.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZoneType {

    String PUBLIC_ZONE  = "PUBLIC";

    String GOVERNMENT_ZONE  = "GOVERNMENT";

}
