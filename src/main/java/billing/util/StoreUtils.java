/*
 * Static helpers for store billing: resolving a country code through a chain of fallbacks,
 * classifying a product by its type string, and converting micro-unit prices to decimal units. The
 * methods keep no state and do not depend on each other.
 */
package billing.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.StringUtils;
import com.pridalio.android.gamebase.result.DeviceLanguageSource;

import iap.ProductInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.pridalio.android.gamebase.result.AppIdProvider;

public class StoreUtils {

  public static final long MICROS_PER_UNIT = 1000000L;

  /**
   * SIM country code, falling back to {@link SystemPropertyReader#read()}.
   * @return "ZZ" if no country code can be found.
   */
  @NonNull
  public static String getCountryCode(@NonNull Context context) {
    String countryCode = AppIdProvider.getSimCountryCode(context);
    // TextUtils.isEmpty treats null and "" alike, so either one sends the lookup on to the locale
    // country.
    if (TextUtils.isEmpty(countryCode)) {
      countryCode = DeviceLanguageSource.getLocaleCountryCode();
    }
    return StringUtils.isNullOrEmpty(countryCode) ? "ZZ" : countryCode;
  }


  public static boolean isAutoRenewable(@NonNull ProductInfo product) {
    // The comparison ignores case, so "auto_renewable" matches too, and a null product type
    // returns false instead of throwing.
    return "AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
  }

  public static boolean isConsumable(@NonNull ProductInfo product) {
    return "CONSUMABLE".equalsIgnoreCase(product.getProductType());
  }

  public static boolean isConsumableAutoRenewable(@NonNull ProductInfo product) {
    // Only an exact match counts, so a CONSUMABLE_AUTO_RENEWABLE product is reported by neither
    // isConsumable nor isAutoRenewable.
    return "CONSUMABLE_AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
  }

  
  
  public static float microsToUnits(long micros) {
	     // Divides at scale 6 with banker's rounding and then narrows to float. For example,
	     // 1990000 micros becomes 1.990000 and then roughly 1.99f, because a float cannot hold
	     // that value exactly.
	     return BigDecimal.valueOf(micros)
	             .divide(BigDecimal.valueOf(MICROS_PER_UNIT), 6, RoundingMode.HALF_EVEN)
	             .floatValue();
   }
  
  
  
}
