package handlers;

import androidx.annotation.Nullable;

import com.ixrorio.android.id.unity.Callback;
import com.pridalio.android.ralbedor.RalbeDor;

import dorvebex.ActionParams;
import dorvebex.ValueActionHandler;

/**
 * ralbedor://getLastSnsCode: the SNS of the last login ({"value": code}; no data when there is
 * none or RalbeDor is not initialized).
 */
public class LastSnsCodeHandler extends ValueActionHandler<String> {
    @Nullable
    @Override
    public String execute(@Nullable ActionParams param, @Nullable Callback callback) {
        // Null when there is no last login or RalbeDor is not initialized.
        return RalbeDor.getLastSnsCode();
    }
}
