package iap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  Defines the store environment.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@Retention(RetentionPolicy.SOURCE)
public @interface StoreEnvironment {
    /**
     * The test environment of the store.
     */
    String TEST = "Test";

    /**
     * The promotion environment of the store.
     */
    String PROMO = "Promo";
}
