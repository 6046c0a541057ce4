/*
 * Source-only annotation holding integer result codes. PushResult treats only SUCCESS (0) as
 * success, and treats every other code, including ERROR_NOT_INITIALIZED (100) and
 * ERROR_USER_ID_EMPTY (102), as failure.
 */
package push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    int SUCCESS = 0;
    int ERROR_NOT_INITIALIZED = 100;
    int ERROR_CODE_101 = 101;
    int ERROR_USER_ID_EMPTY = 102;
    int ERROR_CODE_103 = 103;
    int ERROR_CODE_104 = 104;
    int ERROR_CODE_105 = 105;
    int ERROR_CODE_106 = 106;
}
