/*
 * Application subclass that adds no behaviour of its own.
 */
package app.auth3;

import android.app.Application;

public class SdkApplication extends Application {
}
