/*
 * Empty Application subclass that adds no behaviour to the default.
 */
package app.auth3;

import android.app.Application;

public class HostApplication extends Application {
}
