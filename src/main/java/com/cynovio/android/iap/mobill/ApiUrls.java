package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import app.util2.StringInterleaver;

import cynovio.core.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Api 요청 서버 URL 정보.
 */
public class ApiUrls {
    /**
     * Each URL is produced by StringInterleaver from its two literals when the class is
     * initialized. Edit both literals together.
     */
    public static final String zoneOneUrl = StringInterleaver.interleave("hts/apaaiipcodtatcm", "tp:/lh-p-a.lu.os.o");
    public static final String zoneTwoUrl = StringInterleaver.interleave("hts/bt-p-a.lu.os.o", "tp:/eaaiipcodtatcm");
    public static final String defaultUrl = StringInterleaver.interleave("hts/aiipcodtatcm", "tp:/p-a.lu.os.o");
    public static final String sandboxUrl = StringInterleaver.interleave("hts/aiipacgl.osoe.e", "tp:/p-atc.sbtatvnnt");

    /**
     * 서비스 존과 샌드박스 모드 설정에 따른 서버 Url을 반환한다.
     *
     * @param serviceZone  서비스 존.
     * @param sandboxMode  샌드박스 모드 여부.
     * @return 서버 Url.
     */
    public static URL getServerUrl(@NonNull ServiceZone serviceZone, boolean sandboxMode) throws MalformedURLException {
        // A URL set through ServerUrlOverride wins over both the service zone and sandbox mode.
        URL overrideUrl = ServerUrlOverride.getOverrideUrl();

        if (null != overrideUrl) {
            return overrideUrl;
        }

        // Throws MalformedURLException only if the chosen string does not parse as a URL.
        return new URL(getServerUrlString(serviceZone, sandboxMode));
    }

    /**
     * 서비스 존과 샌드박스 모드 설정에 따른 서버 Url 문자열을 반환한다.
     *
     * @param serviceZone 서비스 존.
     * @param sandboxMode 샌드박스 모드 여부.
     * @return 서버 Url 문자열.
     */
    public static String getServerUrlString(@NonNull ServiceZone serviceZone, boolean sandboxMode) {
        // ALPHA and BETA ignore sandboxMode. Only the other zones choose between the sandbox and
        // default URLs.
        if (ServiceZone.ALPHA.equals(serviceZone)) {
            return zoneOneUrl;
        }

        if (ServiceZone.BETA.equals(serviceZone)) {
            return zoneTwoUrl;
        }

        return sandboxMode ? sandboxUrl : defaultUrl;
    }

}
