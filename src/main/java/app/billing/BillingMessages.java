package app.billing;

/**
 * A class that organizes the message strings of the {@link BillingResultConstants} class.
 */
public final class BillingMessages {

    public static final String SUCCESS_MESSAGE = "Success.";
    public static final String USER_CANCELED_MESSAGE = "User canceled.";
    public static final String CLIENT_NULL_MESSAGE = "Billing client can't be null.";
    public static final String NO_RESPONSE_MESSAGE = "No response.";
    public static final String NO_DATA_MESSAGE = "No data.";
    public static final String ERROR_MESSAGE = "Error.";
}
