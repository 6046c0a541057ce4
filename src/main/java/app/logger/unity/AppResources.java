/*
 * Holds a string resource id constant for the app name.
 */
package app.logger.unity;

public final class AppResources {
    public static final class StringResources {
        public static final int app_name = 2131623969;
    }
}
