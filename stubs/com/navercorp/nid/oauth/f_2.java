// Stand-in for the Naver login SDK's login callback (obfuscated name f_2), not the real library:
// a(status, message) and onError(status, message) report a failure, onSuccess() success.
package com.navercorp.nid.oauth;

public interface f_2 {
    void a(int httpStatus, String message);

    void onError(int errorCode, String message);

    void onSuccess();
}
