/*
 * Turns a provision token into the page URL the user must visit. Third-party tokens go to the
 * service offer page and all others to the service provision page, both built through
 * PaycoUrlProvider.
 */
package app.galdelio;

import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;

import androidx.annotation.Nullable;

public class ProvisionUrls {

    public static final String TAG = "c";

    public static String buildProvisionTokenUrl(
            @Nullable ProvisionTokenInfo provisionTokenInfo, String userLocale) {
        // A null input is logged and returns null, so callers must check the result before loading
        // it.
        if (provisionTokenInfo == null) {
            Logger.error(TAG, "provisionTokenInfo null");
            return null;
        }

        String loginUrl;

        // Only the 3rd-party flag decides the page; the token and locale are passed to either
        // builder unchanged.
        if (provisionTokenInfo.isIs3rdParty()) {
            loginUrl =
                    PaycoUrlProvider.buildServiceOfferUri(
                                    provisionTokenInfo.getProvisionToken(), userLocale)
                            .toString();
        } else {
            loginUrl =
                    PaycoUrlProvider.buildServiceProvisionUri(
                                    provisionTokenInfo.getProvisionToken(), userLocale)
                            .toString();
        }

        return loginUrl;
    }
}
