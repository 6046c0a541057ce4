/*
 * Immutable options object made through its Builder: both flags default to false, are set by
 * chained calls, and are copied into final fields by build().
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

public class PurchasableConfiguration extends ValueObject {

    private final boolean allStores;
    private final boolean includeExpiredSubscriptions;

    /**
     * Private, so instances come only from Builder.build(); the values are copied, so later
     * changes to the builder do not affect an object that is already built.
     */
    private PurchasableConfiguration(Builder builder) {
        this.allStores = builder.allStores;
        this.includeExpiredSubscriptions = builder.includeExpiredSubscriptions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isAllStores() {
        return allStores;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    public static class Builder {
        private boolean allStores = false;
        private boolean includeExpiredSubscriptions = false;

        /**
         * The private constructor forces callers to go through newBuilder().
         */
        private Builder() {}

        public Builder setAllStores(boolean allStores) {
            this.allStores = allStores;
            return this;
        }

        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            this.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        public PurchasableConfiguration build() {
            return new PurchasableConfiguration(this);
        }
    }
}
