/*
 * Holds the permission name string that is used when asking the user to allow posted
 * notifications.
 */
package app.notification;

public final class NotificationPermissions {

    public static final class Names {
        public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";

    }

}
