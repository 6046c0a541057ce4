/*
 * Callback pair that reports a query with its int result, or an error message.
 */
package app.auth3;

public interface EventListener{
    void onEvent(String query, int result);
    void onError(String info);
}
