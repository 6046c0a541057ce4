// Stand-in for Google Play services' keep-for-SDK marker (under the obfuscated name that
// app.platform and log.TagLogger use): marks SDK members to keep; it has no members.
package h7;

import java.lang.annotation.Documented;

@Documented
public @interface a_2 {
}
