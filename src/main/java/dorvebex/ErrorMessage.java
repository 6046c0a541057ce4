package dorvebex;

public class ErrorMessage {
    /**
     * Messages paired with the result codes when building CallbackException values.
     */
    public static final
    String MSG_CANCELED = "Canceled";
    public static final
    String MSG_NOT_SUPPORTED = "Not supported feature.";
    public static final
    String MSG_DEVELOPER_ERROR = "Developer error.";
    public static final
    String MSG_UNKNOWN_ERROR = "Unknown error.";
}
