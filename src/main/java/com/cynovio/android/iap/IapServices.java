package com.cynovio.android.iap;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

import app.util2.ReflectionUtils;

import iap.IapConfiguration2;
import iap.StoreClient;

/**
 * 인앱결제 서비스를 생성하는 클래스.
 */
public class IapServices {

    /**
     * 인앱결제 서비스 호출자를 생성하는 메소드 이름.
     */
    private static final String NEW_SERVICE_METHOD = "newService";

    /**
     * 인앱결제 서비스 호출자를 생성하는 메소드.
     *
     * @param config 서비스를 생성할 때 사용할 정보를 담은 객체.
     * @param <T>    {@link StoreClient}의 하위 타입.
     * @return 인앱결제 서비스 호출자.
     */
    @NonNull
    public static <T extends StoreClient> T newService(@NonNull IapConfiguration2 config) {
        // Store codes are matched without regard to case, so "gg" and "GG" choose the same class.
        String storeCode = config.getStoreCode();
        String className = null;
        // Each store is looked up by class name at runtime, so a store's module can be left out of
        // the build; an absent class ends up as the exception below, not a link error.
        if ("GG".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.google.GoogleIapService";
        } else if ("ONESTORE".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.onestore.OneStoreIapService";
        } else if ("GALAXY".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.galaxy.GalaxyIapService";
        } else if ("AMAZON".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.amazon.AmazonIapService";
        } else if ("HUAWEI".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.huawei.HuaweiIapService";
        }else if ("MYCARD".equalsIgnoreCase(storeCode)) {
            className = "com.cynovio.android.iap.mycard.MyCardIapService";
        }

        // className is still null when no store code matched, and the code falls through to the
        // unsupported-store exception.
        if (!TextUtils.isEmpty(className)) {
            try {
                // The target class must declare a static newService(IapConfiguration2); the result is
                // cast to T without a check, so a wrong T fails later at the caller's assignment.
                return (T) ReflectionUtils.invokeStaticWithArgs(
                        ReflectionUtils.findMethodWithTypesInClass(className, NEW_SERVICE_METHOD, IapConfiguration2.class),
                        config);
            } catch (ClassNotFoundException e) {
                // Reflection failures are only printed, never rethrown, so a store whose class or
                // method is missing shows up as "not supported" below.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached both for unknown codes and for known codes whose service could not be created.
        throw new IllegalArgumentException("\"" + storeCode + "\" is not supported store code.");
    }
}
