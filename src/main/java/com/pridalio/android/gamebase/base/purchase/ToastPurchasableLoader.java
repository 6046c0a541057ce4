/*
 * Creates the purchase adapter by class name through reflection, so the adapter class only has to
 * be present at run time.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ReflectionException;
import app.util2.ReflectionUtils;

public class ToastPurchasableLoader {
  public static GamebaseToastPurchasable load() throws ReflectionException {
    GamebaseToastPurchasable adapter = null;

    // Any failure inside the try, including a ClassCastException when the created object is not a
    // GamebaseToastPurchasable, is rethrown as ReflectionException with the cause kept.
    try {
      adapter = (GamebaseToastPurchasable) ReflectionUtils.newInstanceByName(
          "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"
      );
    } catch (Exception e) {
      throw new ReflectionException("Not supported ToastIap : ", e);
    }

    // A null from the factory is also reported as ReflectionException, so callers never get null
    // back.
    if (adapter == null) {
      throw new ReflectionException("Not supported ToastIap");
    }

    return adapter;
  }

  public ToastPurchasableLoader() {}
}
