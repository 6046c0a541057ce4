package com.pridalio.android.gamebase.base.push.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

/**
 * Immutable snapshot of a registered push token and the agreement stored with it.
 */
public class GamebasePushTokenInfo extends ValueObject {
    @NonNull public final String pushType;
    /**
     * The push token being registered.
     */
    @NonNull public final String token;
    /**
     * the user ID of the token being registered.
     */
    @NonNull public final String userId;
    /**
     * Device CountryCode register to the push token.
     */
    @NonNull public final String deviceCountryCode;
    /**
     * Device Timezone register to the push token.
     */
    @NonNull public final String timezone;
    /**
     * Push token registration date and time. (optional)
     */
    @Nullable public final String registeredDateTime;
    /**
     * Language information of the push token being registered.
     */
    @NonNull public final String languageCode;
    /**
     * Push agreement information.
     */
    @NonNull public final GamebasePushAgreement agreement;

    /**
     * No argument is checked; the non-null annotations state the caller's contract, and only
     * registeredDateTime may be null.
     */
    public GamebasePushTokenInfo(
            @NonNull String pushType,
            @NonNull String token,
            @NonNull String userId,
            @NonNull String deviceCountryCode,
            @NonNull String timezone,
            @Nullable String registeredDateTime,
            @NonNull String languageCode,
            @NonNull GamebasePushAgreement agreement) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.deviceCountryCode = deviceCountryCode;
        this.timezone = timezone;
        this.registeredDateTime = registeredDateTime;
        this.languageCode = languageCode;
        this.agreement = agreement;
    }
}
