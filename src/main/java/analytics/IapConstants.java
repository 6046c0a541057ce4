/*
 * Holds one public string constant, CHECK_PRODUCT_ID, for use by other code.
 */
package analytics;

public final class IapConstants {
    public static final String CHECK_PRODUCT_ID = "CHECK_PRODUCT_ID_IN_PURCHASE";
}
