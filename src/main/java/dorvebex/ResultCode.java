/*
 * Integer codes stored in CallbackException; every named error code here is negative.
 */
package dorvebex;

public class ResultCode {
    public static final int CANCELED = 0;
    public static final int ERROR = -1;
    public static final int NOT_SUPPORTED = -2;
    public static final int DEVELOPER_ERROR = -3;
}
