/*
 * Supplies the user id, long value and access token that LaunchingClient puts into each request.
 */
package app.launching3;

public interface LaunchingSession {

    String getUserId();

    long getLastCheckedNoticeTime();

    String getAccessToken();
}
