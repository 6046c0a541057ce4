package app.indicator;

import android.content.Context;

import androidx.annotation.NonNull;

import collect.Collector;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works like ProviderRegistry, but keys in excluded are skipped before their collector is looked
 * up.
 */
public class ExclusionCollector<T> {

    public final Context context;
    public final Map<T, Collector> providers;
    public final List<T> excluded;

    public ExclusionCollector(@NonNull Context context) {
        this.context = context;
        this.providers = new HashMap<>();
        // Exclusions start empty, so every registered key is collected until setExcluded is
        // called.
        this.excluded = new ArrayList<>();
    }

    @NonNull
    public ExclusionCollector<T> register(@NonNull T provider,
                                          @NonNull Collector collector) {
        providers.put(provider, collector);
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
        Map<T, Object> result = new HashMap<>();
        for (T collectorKey : providerKeys) {
            // List.contains is a linear scan, so each key costs time proportional to the number of
            // exclusions.
            if (excluded.contains(collectorKey)) {
                continue;
            }

            Collector collector = providers.get(collectorKey);
            if (collector != null) {
                try {
                    result.put(collectorKey, collector.collect(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Replaces the whole exclusion list rather than merging into it; passing an empty collection
     * clears all exclusions.
     */
    public void setExcluded(@NonNull Collection<T> excludedKeys) {
        if (!excluded.isEmpty()) {
            excluded.clear();
        }
        excluded.addAll(excludedKeys);
    }
}
