package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

/**
 * JSON 으로 직렬화되는 데이터 클래스의 기반 클래스.
 */
public abstract class ValueObject {
    /**
     * Static, so the target type must be passed in as classOf.
     */
    public static <T> T fromJson(@NonNull final String json, final Class<T> classOf) {
        return JsonUtil.fromJson(json, classOf);
    }

    public String toJsonString() {
        return JsonUtil.toJson(this);
    }

    public String toPrettyJsonString() {
        return JsonUtil.toJsonPretty(this);
    }

    /**
     * Printing or logging any subclass prints its whole pretty JSON form.
     */
    @NonNull
    @Override
    public String toString() {
        return toPrettyJsonString();
    }
}
