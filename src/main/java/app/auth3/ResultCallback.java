/*
 * Callback for a named result code and message, or a named record with three ints.
 */
package app.auth3;

public interface ResultCallback {
    void onResultReceived(String name, int code, String message);

    void onRecordReported(String name, String value, int first, int second, int third);
}
