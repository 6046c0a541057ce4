package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

// 기본 서버 URL 대신 사용할 URL을 보관한다.
public class ServerUrlOverride {
    /**
     * 지정되면 이 값을 서버 URL 로 사용.
     */
    @Nullable
    public static URL overrideUrl;

    /**
     * 지정된 URL을 반환한다.
     *
     * @return 지정된 URL. 지정되지 않은 경우 null.
     */
    @Nullable
    public static URL getOverrideUrl() {
        // One process-wide value, read by every ApiUrls.getServerUrl call.
        return overrideUrl;
    }

    /**
     * 지정된 URL을 문자열을 통해 지정한다.
     *
     * @param overrideUrlString 지정된 URL 문자열.
     */
    public static void setOverrideUrlString(@Nullable String overrideUrlString)
        throws MalformedURLException {
        URL overrideUrl = null;

        // A null string clears the override. A malformed string throws before anything is set, so
        // the previous override stays in place.
        if (null != overrideUrlString) {
            overrideUrl = new URL(overrideUrlString);
        }

        setOverrideUrl(overrideUrl);
    }

    /**
     * 지정된 URL을 변경한다.
     *
     * @param overrideUrl 지정하려는 URL.
     */
    public static void setOverrideUrl(@Nullable URL overrideUrl) {
        ServerUrlOverride.overrideUrl = overrideUrl;
    }
}
