/*
 * Holds the grace period date, as a long, of a temporarily withdrawn account.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class TemporaryWithdrawalInfo extends ValueObject {
    public long gracePeriodDate;

    public long getGracePeriodDate() {
        return this.gracePeriodDate;
    }
}
