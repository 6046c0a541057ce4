package analytics;


/**
 * Manages the keys of the logging extra map.
 */
public class ExtraKeys {
    /**
     * These keys are added on top of the base extra keys. IapEventLogger uses them as map keys in
     * the extra data it logs.
     */
    public static final String OBFUSCATED_ACCOUNT_ID = "obfuscatedAccountId";
    public static final String TXT_PROFILE_ID = "txtProfileId";
    public static final String BILLING_LIBRARY_VERSION = "billingLibraryVersion";
}
