/*
 * A third empty Application subclass with only the default behaviour.
 */
package app.auth3;

import android.app.Application;

public class HostApplicationTertiary extends Application {
}
