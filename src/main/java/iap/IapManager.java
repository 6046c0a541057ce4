package iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.cynovio.android.iap.IapServices;

import cynovio.core.CynoVioSdk;
import cynovio.core.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchase 서비스를 이용하기 위한 기능을 제공한다.
 */
public class IapManager {

    public static final String LOG_TAG = "CynoVioIap";

    /**
     * Assigned in initialize; dispose uses it to unregister the receiver.
     */
    @Nullable
    public static Context context;

    /**
     * Non-null only between initialize and dispose. Accessed under the IapManager class lock.
     */
    @Nullable
    public static StoreClient service;

    /**
     * Guarded by its own monitor rather than the class lock, so listener add and remove never wait
     * on service calls.
     */
    @NonNull
    public static final List<StoreClient.PurchaseErrorListener> listeners = new ArrayList<>();

    @NonNull
    public static final StoreClient.PurchaseErrorListener forwardingListener = new StoreClient.PurchaseErrorListener() {
        @Override
        public void onErrors(@NonNull List<IapResultException> exceptions) {
            // The list is iterated while the lock is held. A listener that adds or removes
            // listeners from inside onErrors changes the list mid-iteration.
            synchronized (listeners) {
                for (StoreClient.PurchaseErrorListener listener : listeners) {
                    listener.onErrors(exceptions);
                }
            }
        }
    };

    /**
     * Set by initialize; dispose never resets it.
     */
    public static boolean initialized = false;

    /**
     * 서비스가 사용가능한 상태인지 체크하고 사용 가능할 경우 서비스 인스턴스를 반환한다.
     *
     * @return {@link StoreClient}
     * @throws IllegalStateException 사용가능한 상태가 아닐 경우 예외를 발생한다.
     */
    public static synchronized StoreClient requireService() {
        // Any public call made before initialize or after dispose fails here.
        if (service == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling CynoVioIap.startSetup().");
        }

        // Refreshes the user id on every access so that the service uses the current one.
        service.setUserId(CynoVioSdk.getUserId());

        return service;
    }

    /**
     * {@code In-app purchase} 서비스를 사용 가능한 상태로 초기화한다.
     *
     * @param configuration 초기화 정보
     */
    @UiThread
    public static synchronized void initialize(@NonNull IapConfiguration configuration) {
        IapLogger.debug(LOG_TAG, "Initialize the NHN Cloud In-app purchase service.");
        IapLogger.info(LOG_TAG, configuration.toString());

        // Calling initialize again tears down the previous service and receiver before creating
        // new ones.
        if (service != null) {
            IapLogger.warn(LOG_TAG, "Service is already valid.");
            dispose();
        }

        // Must be assigned before registering the receiver, because dispose uses the same context
        // to unregister it.
        context = configuration.getContext();
        service = IapServices.newService(IapConfiguration2.createBuilder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setStoreCode(configuration.getStoreCode())
                .setServiceZone(configuration.getServiceZone())
                .setPurchasesUpdatedListener(forwardingListener)  // A listener to collectively handle delivered errors.
                .build());
        service.setUserId(CynoVioSdk.getUserId());

        final IntentFilter userIdChangeFilter = new IntentFilter("com.cynovio.core.USER_ID_CHANGED");
        // Keeps the service's user id in sync when the core user id changes between calls.
        LocalBroadcastManager.getInstance(context).registerReceiver(userIdChangeReceiver, userIdChangeFilter);

        // Setup finishes asynchronously; its outcome is only logged and does not affect the
        // initialized flag.
        service.connect(new StoreClient.ConnectionListener() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLogger.info(LOG_TAG, "In-app purchase service setup process successful.");
                } else {
                    IapLogger.error(LOG_TAG, "Failed to setup in-app purchase service: " + result.toPrettyJsonString());
                }
            }
        });

        // Set as soon as setup starts, before connection success is known.
        initialized = true;
    }

    /**
     * {@code In-app purchase} 서비스의 사용 여부를 반환한다.
     *
     * @return app 초기화 여부
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * In-app purchase 서비스 자원을 해제한다.
     */
    @UiThread
    public static synchronized void dispose() {
        IapLogger.debug(LOG_TAG, "Dispose the In-app purchase service.");

        // The receiver is unregistered only when a context has been set by a previous initialize.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userIdChangeReceiver);
        }

        if (service != null) {
            service.dispose();
            // Cleared so that later calls fail in requireService instead of using a disposed
            // service.
            service = null;
        }
    }

    /**
     * 주어진 구매 정보로 {@code In-app purchase}를 진행한다.
     *
     * @param activity       {@link Activity}
     * @param params         {@link PurchaseParams}
     */
    public static synchronized void purchase(@NonNull Activity activity, @NonNull PurchaseParams params) {
        requireService().purchase(activity, params);
    }

    /**
     * {@code In-app Product} 구매 이력에 대한 수신 결과를 콜백을 통해 전달 받는다.
     *
     * @param activity       {@link Activity}
     * @param listener       구매 정보 리스너
     */
    public static synchronized void launchPurchaseFlow(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull StoreClient.PurchasesListener listener) {
        requireService().queryPurchaseHistory(activity, params, listener);
    }

    /**
     * 조회 조건 없이 구매 이력에 대한 수신 결과를 콜백을 통해 전달 받는다.
     *
     * @param activity       {@link Activity}
     * @param listener       구매 정보 리스너
     */
    @Deprecated
    public static synchronized void launchPurchaseFlowLegacy(@NonNull Activity activity, @NonNull StoreClient.PurchasesListener listener) {
        requireService().queryPurchaseHistoryLegacy(activity, listener);
    }

    /**
     * {@code In-app Product} 구독 이력에 대한 수신 결과를 콜백을 통해 전달 받는다.
     *
     * @param activity       {@link Activity}
     * @param listener       구매 정보 리스너
     */
    public static synchronized void launchSubscriptionFlow(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull StoreClient.PurchasesListener listener) {
        requireService().queryPurchases(activity, params, listener);
    }

    /**
     * 조회 조건 없이 구독 이력에 대한 수신 결과를 콜백을 통해 전달 받는다.
     *
     * @param activity       {@link Activity}
     * @param listener       구매 정보 리스너
     */
    @Deprecated
    public static synchronized void launchSubscriptionFlowLegacy(@NonNull Activity activity, @NonNull StoreClient.PurchasesListener listener) {
        requireService().queryPurchasesLegacy(activity, listener);
    }

    /**
     * 구매 정보를 갱신하고 결과를 {@link StoreClient.PurchaseUpdateListener} 콜백으로 수신한다.
     *
     * @param activity {@link Activity}
     * @param listener 결과 콜백이 설정된 리스너
     */
    public static synchronized void consumePurchase(@NonNull Activity activity, @NonNull StoreClient.PurchaseUpdateListener listener) {
        requireService().updatePurchases(activity, listener);
    }

    /**
     * 구매 이력에 대한 {@link StoreClient.ProductDetailsListener} 전달 결과를 콜백으로 수신한다.
     *
     * @param activity       {@link Activity}
     * @param listener       API 요청 결과 {@link StoreClient.ProductDetailsListener}
     */
    public static synchronized void fetchPurchases(@NonNull Activity activity, @NonNull StoreClient.ProductDetailsListener listener) {
        // Uses false for isFromMarket.
        fetchPurchasesWithOption(activity, false, listener);
    }

    /**
     * 요청 옵션에 따라 구매 이력에 대한 {@link StoreClient.ProductDetailsListener} 전달 결과를 콜백으로 수신한다.
     *
     * @param activity       {@link Activity}
     * @param isFromMarket   마켓에서 조회할지 여부
     * @param listener       API 요청 결과 {@link StoreClient.ProductDetailsListener}
     */
    public static synchronized void fetchPurchasesWithOption(@NonNull Activity activity, boolean isFromMarket, @NonNull StoreClient.ProductDetailsListener listener) {
        requireService().queryProductDetails(activity, isFromMarket, listener);
    }

    /**
     * The same listener can be added more than once and will then be notified once per entry.
     */
    public static void addListener(@NonNull StoreClient.PurchaseErrorListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only one entry when the listener was added several times.
     */
    public static void removeListener(@NonNull StoreClient.PurchaseErrorListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @NonNull
    public static final BroadcastReceiver userIdChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLogger.debug(LOG_TAG, "User id changed.");
            // Takes the same lock as the synchronized static methods, so the update cannot
            // interleave with initialize or dispose.
            synchronized (IapManager.class) {
                if (service != null) {
                    service.setUserId(CynoVioSdk.getUserId());
                }
            }
        }
    };
}
