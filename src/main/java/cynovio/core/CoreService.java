package cynovio.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.indicator.IndicatorCollector;
import app.launching.LaunchingInfo2;
import app.launching.LaunchingManager;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core's service of the project: with each session (restart) it reads the project's launching
 * settings and has the indicator collector send the device report as they allow, with the
 * optional policies that the app set as tags (when the settings enable optional policies).
 */
public class CoreService {

    public static final String TAG = "CoreService";

    @NonNull
    public final Context context;
    @NonNull
    public final LaunchingManager launchingManager;
    @NonNull
    public final IndicatorCollector indicatorCollector;

    /**
     * The launching request and the report block, so they run on this worker, one at a time.
     */
    @NonNull
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    public volatile List<String> tags = Collections.emptyList();

    public CoreService(@NonNull Context context,
                       @NonNull LaunchingManager launchingManager,
                       @NonNull IndicatorCollector indicatorCollector) {
        this.context = context;
        this.launchingManager = launchingManager;
        this.indicatorCollector = indicatorCollector;
    }

    /**
     * Starts the service's work for a new session.
     */
    public void restart() {
        // On the single worker, collections of back-to-back sessions run in order and never
        // overlap.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                collectIndicators();
            }
        });
    }

    /**
     * Keeps the tags (optional policies) that the next reports use.
     */
    public void setTags(@Nullable List<String> tags) {
        // A copy, so later changes to the caller's list do not reach the reports; null clears the
        // tags.
        this.tags = tags != null ? new ArrayList<>(tags) : Collections.<String>emptyList();
    }

    @WorkerThread
    public final void collectIndicators() {
        LaunchingInfo2 launchingInfo = launchingManager.getLaunchInfo();
        // Without launching information this session sends no report; the next restart tries
        // again.
        if (launchingInfo == null) {
            Logger2.warn(TAG, "No launching information for the project: no indicators are collected.");
            return;
        }
        // The tags are read when the task runs, so tags set after restart but before the run are
        // used.
        List<String> optionalPolicies = launchingInfo.isOptionalPolicyEnabled()
                ? tags : Collections.<String>emptyList();
        try {
            indicatorCollector.collect(launchingInfo, optionalPolicies);
        } catch (MalformedURLException e) {
            // The failure is only logged; the worker stays usable for the next restart.
            Logger2.error(TAG, "Invalid indicator collector address.", e);
        }
    }
}
