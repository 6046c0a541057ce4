/*
 * Contract for push token jobs started by sync, plus the tenant separator.
 */
package push.token;

public interface PushTokenTask {
    String TENANT_PREFIX = "#tenant=";

    @androidx.annotation.AnyThread
    void sync();
}
