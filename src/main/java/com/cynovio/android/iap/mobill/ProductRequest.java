package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * IAP 상품 정보 조회 요청 정보.
 */
public class ProductRequest extends BaseRequest {
    public static final String API_VERSION = "v2.1";

    public final URL url;

    /**
     * 상품 정보 조회 요청 생성자.
     *
     * @param serverUrl            서버 URL.
     * @param appKey               앱키.
     * @param storeCode            스토어 코드.
     * @param purchasesListRequest 요청 정보.
     * @throws MalformedURLException URL 생성이 불가능할 경우.
     */
    public ProductRequest(@NonNull URL serverUrl, @NonNull String appKey, @NonNull String storeCode,
                          @NonNull ActivatedPurchasesRequest purchasesListRequest) throws MalformedURLException {
        // The request's extras become extra HTTP headers. The app key, timestamp and signature
        // headers added by BaseRequest replace any with the same name.
        super(appKey, purchasesListRequest.getExtras());

        // storeCode becomes an encoded path segment. Example: an activated request gives
        // .../sdk/v2.1/products/{storeCode}?target=USE, and any other gives target=ALL.
        Uri purchasesQueryUri = Uri.parse(serverUrl.toString()).buildUpon()
                                    .appendPath("sdk")
                                    .appendPath(API_VERSION)
                                    .appendPath("products")
                                    .appendPath(storeCode)
                                    .appendQueryParameter("target", purchasesListRequest.isActivated() ? "USE" : "ALL")
                                    .build();

        this.url = new URL(purchasesQueryUri.toString());
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }
}
