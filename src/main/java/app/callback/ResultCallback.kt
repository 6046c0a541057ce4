/*
 * Receives a typed result, or a message with an error code or HTTP status.
 */
package app.callback

public interface ResultCallback<T> {
  public fun onSuccess(result: T)
  public fun onError(errorCode: Int, message: String)
  public fun onHttpError(httpStatus: Int, message: String)
}
