// Stand-in for the Naver login SDK's API callback (obfuscated name tc.a_2), not the real library:
// a(status, message) and onError(status, message) report a failure, onSuccess(result) the result.
package tc;

public interface a_2<T> {
    void a(int httpStatus, String message);

    void onSuccess(T result);

    void onError(int errorCode, String message);
}
