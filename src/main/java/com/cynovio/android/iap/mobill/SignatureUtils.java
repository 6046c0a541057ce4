package com.cynovio.android.iap.mobill;

import android.util.Base64;

import androidx.annotation.NonNull;

import androidx.annotation.VisibleForTesting;

import crypto.Hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 요청 파라미터에 대한 서명을 만드는 유틸리티.
 */
public class SignatureUtils {
    /**
     * 지정된 시간 기준으로 기본 요청에 대한 시그니처를 생성한다.
     *
     * @param request 서명 대상 요청.
     * @param now     요청 시각(millisecond).
     * @return HMAC-SHA256 서명 문자열.
     * @throws NoSuchAlgorithmException HMAC-SHA256  알고리즘을 사용할수 없는 경우.
     * @throws InvalidKeyException       HMAC-SHA256 시크릿 키가 적합하지 않은 경우.
     */
    @NonNull
    public static String signBaseRequest(@NonNull BaseRequest request, long now) throws NoSuchAlgorithmException,
                                                                        InvalidKeyException {
        // Requests of this type sign the URL text alone.
        return signWithKey(request.getUrl().toString(), request.getAppKey(), now);
    }

    /**
     * 지정된 시간 기준으로 {@link BaseRequest2}에 대한 HMAC-SHA256 서명 문자열을 반환한다.
     *
     * @param request 서명 대상 요청.
     * @param now     현재 시간(millisecond).
     * @return 시그니처.
     * @throws NoSuchAlgorithmException HMAC-SHA256  알고리즘을 사용할수 없는 경우.
     * @throws InvalidKeyException       HMAC-SHA256 시크릿 키가 적합하지 않은 경우.
     */
    @NonNull
    public static String signRequest(@NonNull final BaseRequest2 request,
                              final long now) throws NoSuchAlgorithmException, InvalidKeyException {
        // URL followed by body. A null body is appended as the text "null".
        return signWithKey(request.getUrl() + request.getBody(), request.getAppKey(), now);
    }

    /**
     * 주어진 값에 의해 왼쪽으로 회전하는 문자열을 반환한다.
     *
     * @param str         대상 문자열.
     * @param timeOffsets 회전할 값.
     * @return 왼쪽으로 회전된 문자열.
     */
    @VisibleForTesting
    @NonNull
    public static String rotateLeft(String str, int timeOffsets) {
        int length = str.length();
        // Example: rotateLeft("abcdef", 8) gives offset 2, so the result is "cdefab".
        int offset = timeOffsets % length;

        return str.substring(offset) + str.substring(0, offset);
    }

    /**
     * 요청의 시그니처를 만들기 위한 키를 생성한다.
     *
     * @param appKey 앱키.
     * @param now    현재 시간(millisecond).
     * @return 시크릿 키
     */
    @VisibleForTesting
    @NonNull
    public static String buildSignatureKey(@NonNull String appKey, long now) {
        Calendar calendar = getUtcCalendar(now);
        // The key is the app key, the epoch millis, then the sum hour + minute + second in UTC. At
        // 10:20:30 the sum is 60, so the key is appKey + now + "60".
        String baseKey = appKey + now + (calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND));

        int timeOffsets = SignatureUtils.getTimeOffsetHours(now);

        // A negative offset rotates left and zero or positive rotates right, each by the absolute
        // value.
        if (timeOffsets < 0) {
            return rotateLeft(baseKey, Math.abs(timeOffsets));
        }

        return rotateRight(baseKey, Math.abs(timeOffsets));
    }

    /**
     * 문자열을 HMAC-SHA256을 이용하여 서명하고 Base64로 인코딩하여 반환한다.
     *
     * @param message  대상 문자열.
     * @param password 시크릿 키.
     * @return 서명이 완료된 문자열.
     * @throws InvalidKeyException      HMAC-SHA256 시크릿 키가 적합하지 않은 경우.
     * @throws NoSuchAlgorithmException HMAC-SHA256 알고리즘을 사용할 수 없는 경우.
     */
    @VisibleForTesting
    @NonNull
    public static String hmacSha256Base64(@NonNull String message, @NonNull String password)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] rawHmac = Hmac.hmacSha256(message.getBytes(), password.getBytes());

        // NO_WRAP keeps the Base64 text on one line, with no line breaks in the header value.
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    }

    /**
     * 지정된 요청 시간, 앱키, 요청 문자열을 기반으로 서명된 HMAC-SHA256 문자열을 생성한다.
     *
     * @param payload    요청 문자열.
     * @param appKey     appKey.
     * @param requestedAt 현재시간(unix epoch time stamp, millisecond 포맷).
     * @return 서명된 문자열.
     * @throws InvalidKeyException      HMAC-SHA256 시크릿 키가 적합하지 않은 경우.
     * @throws NoSuchAlgorithmException HMAC-SHA256 알고리즘을 사용할수 없는 경우.
     */
    @VisibleForTesting
    @NonNull
    public static String signWithKey(@NonNull String payload, @NonNull String appKey, long requestedAt)
        throws InvalidKeyException, NoSuchAlgorithmException {

        String key = buildSignatureKey(appKey, requestedAt);
        return hmacSha256Base64(payload, key);
    }

    /**
     * 지정된 unix epoch time millisecond를 UTC 시간의 {@link Calendar} 인스턴스로 변환하여 반환한다.
     *
     * @param now 새로운 인스턴스로 변환할 시간 정보.
     * @return 주어진 unix epoch time millisecond의 UTC 시간을 포함하는 캘린더.
     */
    public static Calendar getUtcCalendar(long now) {
        // UTC fields make the key independent of the device time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(now);

        return calendar;
    }

    /**
     * 지정된 unix epoch time stamp의 UTC 일과 시를 통해 회전 횟수를 계산하여 반환한다.
     *
     * @param now unix epoch time.
     * @return 회전 횟수. 분이 초보다 작으면 음수가 된다.
     */
    public static int getTimeOffsetHours(long now) {
        Calendar calendar = getUtcCalendar(now);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        // Example: day 15, 03:10:40 UTC. Since 10 - 40 < 0 the direction is -1, and the result is
        // -1 * |15 - 3| = -12.
        int direction = calendar.get(Calendar.MINUTE) - calendar.get(Calendar.SECOND) < 0 ? -1 : 1;

        return direction * Math.abs(dayOfMonth - hourOfDay);
    }

    /**
     * 주어진 값에 의해 오른쪽으로 회전하는 문자열을 반환한다.
     *
     * @param str         대상 문자열.
     * @param timeOffsets 회전할 값.
     * @return 오른쪽으로 회전된 문자열.
     */
    @VisibleForTesting
    @NonNull
    public static String rotateRight(String str, int timeOffsets) {
        int length = str.length();
        // Example: rotateRight("abcdef", 2) gives offset 4, so the result is "efabcd". When
        // timeOffsets is a multiple of the length, offset equals the length and the string is
        // unchanged.
        int offset = length - (timeOffsets % length);

        return str.substring(offset) + str.substring(0, offset);
    }
}
