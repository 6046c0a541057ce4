package app.indicator;

import android.content.Context;

import androidx.annotation.NonNull;

import collect.Collector;

import androidx.annotation.WorkerThread;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps keys to collectors. A later register with the same key replaces the earlier collector.
 */
public class ProviderRegistry<T> {

    @NonNull
    public final Context context;

    @NonNull
    public final Map<T, Collector> providers;

    /**
     * Creates a registry
     *
     * @param context Context
     */
    public ProviderRegistry(@NonNull Context context) {
        this.context = context;
        this.providers = new HashMap<>();
    }

    /**
     * 컬렉터를 등록한다.
     *
     * @param provider 등록할 key
     * @param collector 등록할 collector
     * @return Registry
     */
    public ProviderRegistry<T> register(@NonNull T provider,
                                        @NonNull Collector collector) {
        // HashMap.put overwrites silently, so the last registration wins.
        this.providers.put(provider, collector);
        return this;
    }

    /**
     * 이 메소드는 새로운 쓰레드에서 실행해야하며, 반드시 리턴값을 받아 쓰레드에서 처리되도록 한다.
     *
     * @param providerKeys 컬렉션 파라미터
     * @return Map
     */
    @NonNull
    @WorkerThread
    public Map<T, Object> collect(@NonNull Collection<T> providerKeys) {
        // Keys with no collector, and collectors that throw, are left out of the result. Callers
        // must treat absent keys as missing values.
        Map<T, Object> result = new HashMap<>();
        for (T collectorKey : providerKeys) {
            Collector collector = providers.get(collectorKey);
            if (collector != null) {
                try {
                    // A collector returning null still adds the key, with a null value.
                    result.put(collectorKey, collector.collect(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * @param providerKeys 배열 파라미터
     * @return Map
     */
    @NonNull
    @WorkerThread
    public Map<T, Object> collectArray(@NonNull T[] providerKeys) {
        // Arrays.asList wraps the array, so duplicate keys cause repeated collection into the same
        // map entry.
        return collect(Arrays.asList(providerKeys));
    }
}
