/*
 * Value object for a user under a grace-period ban: a message, a grace period date held as a long,
 * and two optional parts, the payment status and the release rule condition.
 */
package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import androidx.annotation.Nullable;

public class GraceBanInfo extends ValueObject {

    /**
     * Payment tally as a count plus an amount, held as a double, in the named currency.
     */
    public static class PaymentStatus {
        public int count;
        @NonNull
        public String currency;
        public double amount;

        public double getAmount() {
            return this.amount;
        }

        public int getCount() {
            return this.count;
        }

        public @NonNull
        String getCurrency() {
            return this.currency;
        }
    }

    /**
     * Mirrors PaymentStatus's count, currency and amount fields and adds a condition type string.
     */
    public static class ReleaseRuleCondition {
        @NonNull
        public String conditionType;
        public int count;
        @NonNull
        public String currency;
        public double amount;

        public double getAmount() {
            return this.amount;
        }

        public @NonNull
        String getConditionType() {
            return this.conditionType;
        }

        public int getCount() {
            return this.count;
        }

        public @NonNull
        String getCurrency() {
            return this.currency;
        }
    }

    @NonNull
    public String message;
    public long gracePeriodDate;
    /**
     * Either nested part may be absent, so callers of getPaymentStatus and getReleaseRuleCondition
     * must check for null before reading counts or amounts.
     */
    @Nullable
    public PaymentStatus paymentStatus;
    @Nullable
    public ReleaseRuleCondition releaseRuleCondition;

    public long getGracePeriodDate() {
        return this.gracePeriodDate;
    }

    public @NonNull
    String getMessage() {
        return this.message;
    }

    public @Nullable
    PaymentStatus getPaymentStatus() {
        return this.paymentStatus;
    }

    public @Nullable
    ReleaseRuleCondition getReleaseRuleCondition() {
        return this.releaseRuleCondition;
    }
}
