package com.pridalio.android.gamebase.auth.mapping.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * @hide
 * Defines a force mapping ticket class that issued when duplicate authentication errors.
 */
public final class ForcingMappingTicket extends ValueObject {
    /**
     * Key under which the exception extras hold the ticket as a JSON string.
     */
    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    public static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * Returns the ID-P code of the external ID mapped to the current account.
     */
    public String idPCode;

    /**
     * Returns an external ID mapped to the current account.
     */
    public String mappedUserId;

    /**
     * Returns validation information of the external ID mapped to the current account.
     */
    public String mappedUserValid;

    /**
     * Returns the access token of mappedUserId.
     */
    public String accessToken;

    /**
     * Returns the mapping duplication key.
     */
    public String forcingMappingKey;

    /**
     * Returns the expiry date of ticket.
     */
    public long expirationDate;

    /**
     * Convert JSON string of errorExtras to ForcingMappingTicket.
     *
     * @param e (NonNull) Exception carrying the ticket in its extras.
     *
     * @return ForcingMappingTicket object, or null if it cannot be read.
     */
    public static ForcingMappingTicket from(@NonNull GamebaseException e) {
        // Any failure in reading the extras or parsing them gives null, so a caller must check for
        // null before retrying a forced mapping.
        try {
            return fromJson(e.getExtraString(getErrorExtrasKey()), ForcingMappingTicket.class);
        } catch (Exception err) {
            return null;
        }
    }
}
