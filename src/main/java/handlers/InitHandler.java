package handlers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorio.android.id.unity.Callback;
import com.ixrorio.android.id.unity.CallbackException;
import com.pridalio.android.ralbedor.LocaleType;
import com.pridalio.android.ralbedor.RalbeDor;
import com.pridalio.android.ralbedor.RalbeDorConfiguration;
import com.pridalio.android.ralbedor.ServerType;

import dorvebex.ActionParams;
import dorvebex.Errors2;
import dorvebex.VoidActionHandler;

/**
 * ralbedor://init: initializes RalbeDor with the message's clientId and serviceName, and
 * optionally serverType (ALPHA or REAL), localeType (KOREAN or ENGLISH), svcId and showDebugLog.
 */
public class InitHandler extends VoidActionHandler {
    @Override
    public void execute(@Nullable ActionParams param, @Nullable Callback callback) throws CallbackException {
        if (param == null) {
            throw Errors2.fromMessage("The configuration is missing.");
        }
        // An absent svcId passes null, and showDebugLog defaults to false.
        RalbeDorConfiguration.Builder builder = new RalbeDorConfiguration.Builder()
                .setClientId(param.getString("clientId"))
                .setServiceName(param.getString("serviceName"))
                .setSvcId(param.getString("svcId"))
                .setShowDebugLog(param.getBoolean("showDebugLog", false));
        // valueOf takes only the exact constant name, so "real" fails. An unknown name becomes a
        // callback error instead of an uncaught exception.
        try {
            String serverType = param.getString("serverType");
            if (serverType != null) {
                builder.setServerType(ServerType.valueOf(serverType));
            }
            String localeType = param.getString("localeType");
            if (localeType != null) {
                builder.setLocaleType(LocaleType.valueOf(localeType));
            }
        } catch (IllegalArgumentException e) {
            throw Errors2.fromThrowable(e);
        }
        // The application context is used, so RalbeDor keeps no Activity.
        RalbeDor.init(getActivity().getApplicationContext(), builder.build());
    }

    @NonNull
    @Override
    public String toString() {
        return "InitHandler";
    }
}
