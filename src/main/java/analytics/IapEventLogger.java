/*
 * Turns in-app purchase events into flat key/value maps and sends them through an
 * eventlog.EventLogger. The four public log methods all lead to sendEvent, which uses INFO for
 * success and ERROR for failure. sendEvent merges maps built from the EventData payload, the
 * exception, the user and the client config into one extra map. Because each merge is a putAll, a
 * key written later replaces one written earlier, so the merge order decides which value wins.
 * List payloads are written as JSON strings, and a serialization failure stores the exception
 * message instead of throwing.
 */
package analytics;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.mobill.ApiError;
import com.cynovio.android.iap.mobill.MobillException;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import iap.core.GoogleIapClient;
import iap.core.IapProfile;
import iap.core.IapAccount;

import iap.ProductInfo;
import iap.IapProduct;
import iap.IapPurchase;
import iap.IapResult;
import iap.ProductInfo;
import iap.Reservation;
import iap.SubscriptionStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


import core.LogLevel;


import app.util2.StringUtils;
import store.billing.BillingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IapEventLogger is a default implementation of {@link EventLogger},
 * To output Iap data, uses {@link eventlog.EventLogger}.
 */
public class IapEventLogger extends EventLogger {
    /**
     * Passed as the tag argument to analytics.log on every event this class sends.
     */
    public static final String TAG = "cynovio-iap";

    @NonNull
    public final eventlog.EventLogger analytics;
    /**
     * Read on every sendEvent through configToMap, so each event carries the current app and store
     * settings.
     */
    @NonNull
    public final GoogleIapClient config;

    /**
     * Creates a IapEventLogger
     *
     * @param config     The configuration.
     */
    public IapEventLogger(@NonNull GoogleIapClient config) {
        // Uses the shared eventlog.EventLogger for the config's context. The two-argument constructor
        // lets another logger be injected.
        this(eventlog.EventLogger.getInstance(config.getContext()), config);
    }

    /**
     * Creates an IapEventLogger
     *
     * @param analytics  The logger used to send the events.
     * @param config     The configuration.
     */
    public IapEventLogger(@NonNull eventlog.EventLogger analytics, @NonNull GoogleIapClient config) {
        this.analytics = analytics;
        this.config = config;
    }

    @NonNull
    public static String purchaseStateName(int purchaseState) {
        // Any state other than the PURCHASED and PENDING constants, including UNSPECIFIED_STATE
        // itself, falls through to the name "UNSPECIFIED_STATE".
        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    //-------------------------------------------------------------------
    // Json
    //--------------------------------------------------------------------
    @Nullable
    public static String productsToJson(@Nullable List<IapProduct> list) {
        // A null list returns null, so eventToMap leaves out the "products" key; an empty list
        // gives "[]".
        if (list == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            // Each IapProduct is written through productToJson as a ProductInfo, so entries have
            // the same three fields as in invalidProductsToJson.
            for (ProductInfo product : list) {
                jsonArray.put(productToJson(product));
            }
            return jsonArray.toString();

        } catch (JSONException e) {
            // The message is returned in place of JSON and is still logged under the caller's key,
            // because eventToMap only checks for null.
            return e.getMessage();
        }
    }

    @NonNull
    public static JSONObject productToJson(@NonNull ProductInfo product) throws JSONException {
        // putOpt skips null values, so a product with no productSeq gets no productSeq key rather
        // than a JSON null.
        return new JSONObject()
                .putOpt("productType", product.getProductType())
                .putOpt("productSeq", product.getProductSeq())
                .putOpt("productId", product.getProductId());
    }

    @Nullable
    public static String invalidProductsToJson(@Nullable List<ProductInfo> list) {
        if (list == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (ProductInfo product : list) {
                jsonArray.put(productToJson(product));
            }
            return jsonArray.toString();

        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    @Nullable
    public static String purchasesToJson(@Nullable List<IapPurchase> list) {
        if (list == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (IapPurchase purchase : list) {
                // Writes only three identifiers per purchase, giving output like
                // [{"productId":…,"paymentId":…,"originalPaymentId":…}]; any of them that is null
                // is left out by putOpt.
                JSONObject object = new JSONObject()
                        .putOpt("productId", purchase.getProductId())
                        .putOpt("paymentId", purchase.getPaymentId())
                        .putOpt("originalPaymentId", purchase.getOriginalPaymentId());
                jsonArray.put(object);
            }
            return jsonArray.toString();

        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    @Nullable
    public static String subscriptionsToJson(@Nullable List<SubscriptionStatus> list) {
        if (list == null) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (SubscriptionStatus subscription : list) {
                // Same putOpt rule as above: a null status description is left out of that
                // subscription's object.
                JSONObject object = new JSONObject()
                        .putOpt("productId", subscription.getProductId())
                        .putOpt("paymentId", subscription.getPaymentId())
                        .putOpt("statusCode", subscription.getStatusCode())
                        .putOpt("statusDescription", subscription.getStatusDescription());
                jsonArray.put(object);
            }
            return jsonArray.toString();

        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    //-------------------------------------------------------------------
    // Map
    //--------------------------------------------------------------------
    @NonNull
    @VisibleForTesting
    public static Map<String, Object> configToMap(@NonNull GoogleIapClient config) {
        Map<String, Object> map = new HashMap<>();

        // These keys are added last in sendEvent, so no payload key of the same name can replace
        // them. getServiceZone() must not return null here, because getName() is called on its
        // result.
        map.put("appKey", config.getAppKey());
        map.put("serviceZone", config.getServiceZone().getName());
        map.put("storeCode", config.getStoreCode());
        map.put(ExtraKeys.BILLING_LIBRARY_VERSION, config.getVersion());
        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> userToMap(@Nullable IapAccount user) {
        Map<String, Object> map = new HashMap<>();

        // A null user still produces both keys, with empty strings, so user keys are present on
        // every event.
        String userId = user != null ? user.getAccountId() : "";
        String obfuscatedAccountId = user != null ? user.getObfuscatedAccountId() : "";

        map.put("userID", userId);
        map.put(ExtraKeys.OBFUSCATED_ACCOUNT_ID, obfuscatedAccountId);

        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> errorToMap(@Nullable IapException exception) {
        Map<String, Object> map = new HashMap<>();

        // Success events pass null here, so they carry no error keys at all.
        if (exception == null) {
            return map;
        }

        IapResult result = exception.getResult();

        map.put("errorCode", result.getCode());
        map.put("errorMessage", result.getMessage());
        map.put("txtStackTrace", Log.getStackTraceString(exception));

        // The source defaults to "SDK" and changes only when the cause is a MobillException or a
        // BillingException. Only those two cases add detailErrorCode and detailErrorMessage; for
        // example, a BillingException cause logs its BillingResult response code, with source
        // "GOOGLE".
        String source = "SDK";
        Throwable cause = result.getCause();

        if (cause != null) {
            if (cause instanceof MobillException) {
                source = "MOBILL";
                ApiError apiError = ((MobillException) cause).getResult();
                map.put("detailErrorCode", apiError.getCode());
                // nullToEmpty keeps the detail message non-null even when the API error has no
                // message.
                map.put("detailErrorMessage", StringUtils.nullToEmpty(apiError.getMessage()));

            } else if (cause instanceof BillingException) {
                source = "GOOGLE";
                BillingResult billingResult = ((BillingException) cause).getResult();
                map.put("detailErrorCode", billingResult.getResponseCode());
                map.put("detailErrorMessage", StringUtils.nullToEmpty(billingResult.getDebugMessage()));
            }
        }

        map.put("source", source);

        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> productToMap(@Nullable ProductInfo productInfo) {
        Map<String, Object> map = new HashMap<>();
        if (productInfo != null) {
            map.put("productType", productInfo.getProductType());
            map.put("productID", productInfo.getProductId());
            map.put("productSeq", productInfo.getProductSeq());
            map.put("productActivated", productInfo.isActivated());
        }
        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> purchaseToMap(@Nullable Purchase purchaseInfo) {
        Map<String, Object> map = new HashMap<>();
        if (purchaseInfo != null) {

            // get product id
            List purchaseProductList = purchaseInfo.getSkus();

            // get payment id
            String paymentId = purchaseInfo.getOrderId();

            // Only the first SKU is logged as productID. An empty SKU list adds no productID key,
            // and an empty or null order id adds no paymentID key.
            if (!purchaseProductList.isEmpty()) {
                map.put("productID", purchaseProductList.get(0));
            }

            if (!StringUtils.isNullOrEmpty(paymentId)) {
                map.put("paymentID", paymentId);
            }

            //  get purchase state (google)
            int purchaseState = purchaseInfo.getPurchaseState();
            map.put("isPromotion", BillingUtils.isValidPurchase(purchaseInfo));
            map.put("purchaseState", purchaseStateName(purchaseState));

            // 전체 google purchase
            String txtReceipt;
            try {
                // Re-parses the raw purchase JSON and indents it by two spaces. If the JSON does
                // not parse, the parser's error message is stored in txtReceipt instead.
                txtReceipt = new JSONObject(purchaseInfo.getOriginalJson()).toString(2);
            } catch (JSONException e) {
                txtReceipt = e.getMessage();
            }

            map.put("txtReceipt", StringUtils.nullToEmpty(txtReceipt));

            AccountIdentifiers accountIdentifiers = purchaseInfo.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                String obfuscatedAccountId = accountIdentifiers.getObfuscatedProfileId();
                if (!StringUtils.isNullOrEmpty(obfuscatedAccountId)) {
                    String profileInJson;
                    try {
                        profileInJson = IapProfile.fromEncoded(obfuscatedAccountId).toJsonString();

                    } catch (JSONException | IllegalArgumentException e) {
                        profileInJson = obfuscatedAccountId;
                    }
                    map.put(ExtraKeys.TXT_PROFILE_ID, StringUtils.nullToEmpty(profileInJson));
                }
            }

            String developerPayload = purchaseInfo.getDeveloperPayload();
            if (!TextUtils.isEmpty(developerPayload)) {
                String payloadJsonString;
                try {
                    // The payload is treated as Base64-encoded JSON. Base64.decode throws
                    // IllegalArgumentException on bad input, and in that case, or when the bytes
                    // are not a JSON object, the raw payload string is stored. new String(decoded)
                    // uses the platform default charset.
                    byte[] decoded = Base64.decode(developerPayload, Base64.NO_WRAP);
                    payloadJsonString = new JSONObject(new String(decoded)).toString(2);
                } catch (IllegalArgumentException | JSONException e) {
                    payloadJsonString = developerPayload;
                }

                map.put("developerPayload", payloadJsonString);
            }
        }
        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> reservationToMap(@Nullable Reservation reservationInfo) {
        Map<String, Object> map = new HashMap<>();
        if (reservationInfo != null) {
            map.put("productType", reservationInfo.getProductType());
            map.put("productID", reservationInfo.getProductId());
            map.put("paymentSeq", reservationInfo.getPaymentSeq());
            // The whole reservation is also stored as its JSON string, with null turned into an
            // empty string.
            map.put("txtReservation", StringUtils.nullToEmpty(reservationInfo.toJsonString()));
        }
        return map;
    }

    @NonNull
    @VisibleForTesting
    public static Map<String, Object> paymentToMap(@Nullable IapPurchase paymentInfo) {
        Map<String, Object> map = new HashMap<>();
        if (paymentInfo != null) {
            map.put("productType", paymentInfo.getProductType());
            map.put("productID", paymentInfo.getProductId());
            map.put("productSeq", paymentInfo.getProductSeq());
            map.put("paymentID", StringUtils.nullToEmpty(paymentInfo.getPaymentId()));
            map.put("paymentSeq", paymentInfo.getPaymentSeq());
            // Unlike purchaseToMap, isPromotion here comes from BillingUtils.isPromo on the
            // IapPurchase.
            map.put("isPromotion", BillingUtils.isPromo(paymentInfo));
            map.put("txtPurchase", StringUtils.nullToEmpty(paymentInfo.toJsonString()));
        }
        return map;
    }

    @NonNull
    public static Map<String, Object> eventToMap(@Nullable EventData eventData) {
        Map<String, Object> map = new HashMap<>();
        // A null event yields an empty map, so sendEvent adds only error, user, task, action and
        // config keys.
        if (eventData == null) {
            return map;
        }

        // The order matters because these maps share keys. productID, productType and paymentID
        // from a later map replace earlier ones. For example, a purchase with productID "a" and a
        // product with productID "b" log "b", because productToMap runs last.
        map.putAll(paymentToMap(eventData.getPurchase()));
        map.putAll(purchaseToMap(eventData.getGooglePurchase()));
        map.putAll(reservationToMap(eventData.getReservation()));
        map.putAll(productToMap(eventData.getProduct()));

        // An explicit productId replaces any productID set by the four maps above.
        if (eventData.getProductId() != null) {
            map.put("productID", eventData.getProductId());
        }

        // Each list becomes a JSON string. A null list returns null, so its key is left out, while
        // a failed serialization stores the error message.
        String products = productsToJson(eventData.getProducts());
        if (products != null) {
            map.put("products", products);
        }

        String invalidProducts = invalidProductsToJson(eventData.getInvalidProducts());
        if (invalidProducts != null) {
            map.put("invalidProducts", invalidProducts);
        }

        String purchases = purchasesToJson(eventData.getPurchases());
        if (purchases != null) {
            map.put("txtPurchases", purchases);
        }

        String subscriptions = subscriptionsToJson(eventData.getSubscriptions());
        if (subscriptions != null) {
            map.put("txtSubscriptionsStatus", subscriptions);
        }

        return map;
    }

    //-------------------------------------------------------------------
    // Event Logs
    //--------------------------------------------------------------------

    @Override
    public void logSuccess(@NonNull String task, @NonNull String action, @NonNull String description, @Nullable IapAccount user) {
        // Same as the payload version with a null EventData, so only user, task, action and config
        // keys are sent.
        logSuccessWithPayload(task, action, description, user, null);
    }

    @Override
    public void logError(@NonNull String task, @NonNull String action, @NonNull String description, @Nullable IapAccount user, @NonNull IapException e) {
        logErrorWithPayload(task, action, description, user, e, null);
    }

    @Override
    public void logErrorWithPayload(
            @NonNull String task, @NonNull String action, @NonNull String description, @Nullable IapAccount user, @NonNull IapException e, @Nullable EventData eventData) {
        // ERROR level; errorToMap adds the error code, message, stack trace and source for e.
        sendEvent(LogLevel.ERROR, task, action, description, user, e, eventData);
    }

    @Override
    public void logSuccessWithPayload(
            @NonNull String task, @NonNull String action, @NonNull String description, @Nullable IapAccount user, @Nullable EventData eventData) {
        // INFO level with a null exception, so errorToMap contributes nothing.
        sendEvent(LogLevel.INFO, task, action, description, user, null, eventData);
    }

    public final void sendEvent(
            @NonNull LogLevel level,
            @NonNull String task,
            @NonNull String action,
            @NonNull String description,
            @Nullable IapAccount user,
            @Nullable IapException e,
            @Nullable EventData eventData) {

        // Later putAll and put calls replace keys of the same name. user, task, action and config
        // therefore override anything from the payload or error maps, and config, applied last,
        // wins over everything.
        Map<String, Object> extra = new HashMap<>();
        extra.putAll(eventToMap(eventData));
        extra.putAll(errorToMap(e));
        extra.putAll(userToMap(user));
        extra.put("action", action);
        extra.put("task", task);
        extra.putAll(configToMap(config));

        // One analytics.log call per event, with description as the message and the merged map as
        // extras.
        analytics.log(TAG, level, description, extra);
    }
}
