/*
 * Turns the JSON result of showing the terms view into this object, accepting either a data
 * container or a raw string.
 */
package com.pridalio.android.gamebase.terms.data;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.push.PushConfiguration;

import androidx.annotation.Nullable;

public class GamebaseShowTermsViewResult extends ValueObject {

    public boolean isTermsUIOpened;

    public PushConfiguration pushConfiguration;

    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable GamebaseDataContainer container) {
        // A null container yields null without reading any data.
        if (container == null) {
            return null;
        }

        return GamebaseShowTermsViewResult.from(container.getData());
    }

    @Nullable
    public static GamebaseShowTermsViewResult from(@Nullable String jsonString) {
        // Null or empty input returns null here, and JSON that fails to parse also ends as null
        // because the parse exception is swallowed.
        if (StringUtil.isNullOrEmpty(jsonString)) {
            return null;
        }

        GamebaseShowTermsViewResult showTermsViewResult = null;
        try {
            showTermsViewResult = ValueObject.<GamebaseShowTermsViewResult>fromJson(jsonString, GamebaseShowTermsViewResult.class);
        } catch (Exception e) {
        }
        return showTermsViewResult;
    }
}
