package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The agreement registered with a push token: push, advertising pushes, and advertising pushes at
 * night.
 */
public class GamebasePushAgreement extends ValueObject {
    /**
     * All three flags are set once in the constructor; the night flag is stored apart from
     * adAgreement.
     */
    public final boolean pushEnabled;
    public final boolean adAgreement;
    public final boolean adAgreementNight;

    public GamebasePushAgreement(boolean pushEnabled, boolean adAgreement, boolean adAgreementNight) {
        this.pushEnabled = pushEnabled;
        this.adAgreement = adAgreement;
        this.adAgreementNight = adAgreementNight;
    }
}
