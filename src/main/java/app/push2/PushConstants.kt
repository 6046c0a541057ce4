/*
 * Defines the shared key string for push notification options.
 */
package app.push2

object PushConstants {
    const val notificationOptionsKey = "gamebase.push.notification.options"
}
