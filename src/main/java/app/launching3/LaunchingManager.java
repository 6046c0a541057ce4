/*
 * Caches a LaunchingInfo together with the time it was fetched, refreshes it through
 * LaunchingClient, and follows status changes through a LaunchingScheduler that reports back to
 * this manager. start either fetches fresh info when the cache is missing or stale, or requests
 * only the status and returns the cached info. Both paths end in onInfoRequestFinished, which
 * starts the scheduler before calling back. A status whose code differs from the cached one
 * triggers a background refresh and is forwarded to statusListener. lastUpdatedAt is stamped on
 * every info or status apply, so a status check also extends the cache life.
 */
package app.launching3;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.LaunchingScheduler;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import androidx.annotation.Nullable;

import launchingevent.LaunchingInfoListener;

public class LaunchingManager implements LaunchingStatusUpdateListener {

    public final LaunchingStatusUpdateListener statusListener;
    public final LaunchingInfoListener infoListener;
    /**
     * Maximum cache age in milliseconds. The cache counts as expired only when its age strictly
     * exceeds this value.
     */
    public final long cacheMillis;

    public final LaunchingClient client = new LaunchingClient();
    public final LaunchingScheduler scheduler;

    /**
     * Null until the first successful refresh.
     */
    public LaunchingInfo launchingInfo;

    public long lastUpdatedAt;

    /**
     * The scheduler shares this manager's client, so scheduled status polls use the session set
     * through setSession. Registering this manager as the listener routes scheduler updates into
     * onUpdate.
     */
    public LaunchingManager(final long interval, final long cacheMillis, final @NonNull LaunchingStatusUpdateListener statusListener,
                            final @NonNull LaunchingInfoListener infoListener) {
        scheduler = new LaunchingScheduler(client, interval);
        scheduler.setListener(this);

        this.cacheMillis = cacheMillis;
        this.statusListener = statusListener;
        this.infoListener = infoListener;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        Logger.d("LaunchingManager", "finalize()");
    }

    public void setSession(LaunchingSession session) {
        client.setSession(session);
    }

    /**
     * Worked example: with cacheMillis at 60000 and lastUpdatedAt 10000 ms ago, 10000 > 60000 is
     * false, so the cache is not expired. After invalidateCache, the age equals the current epoch
     * time, so the cache reads as expired for any smaller cacheMillis.
     */
    public boolean isCacheExpired() {
        if (launchingInfo == null) {
            return true;
        }

        long currentTime = System.currentTimeMillis();

        return (currentTime - lastUpdatedAt) > cacheMillis;
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    /**
     * Keeps the cached info and only forces the next start call to fetch again.
     */
    public void invalidateCache() {
        lastUpdatedAt = 0;
    }

    public void start(@Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingManager", "start()");

        GamebaseDataCallback<LaunchingInfo> dataCallback = (info, error) -> onInfoRequestFinished(callback, info, error);

        if (isCacheExpired()) {
            refreshLaunchingInfo(dataCallback);
        } else {
            requestLaunchingStatus((status, error) -> notifyCachedInfo(dataCallback, status, error));
        }
    }

    public void stop() {
        Logger.d("LaunchingManager", "stop()");

        scheduler.stopSchedule();
    }

    /**
     * Ignored until info has been loaded, because applyLaunchingStatus reads the cached status.
     */
    @Override
    public void onUpdate(LaunchingStatus status) {
        if (launchingInfo == null) {
            return;
        }

        applyLaunchingStatus(status);
    }

    public void refreshLaunchingInfo(@Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d("LaunchingManager", "updateLaunchingInfo()");

        GamebaseDataCallback<LaunchingInfo> dataCallback = (info, error) -> onUpdateFinished(callback, info, error);

        client.requestLaunching(dataCallback);
    }

    public void requestLaunchingStatus(@Nullable GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d("LaunchingManager", "requestGetLaunchingStatus()");

        GamebaseDataCallback<LaunchingStatus> dataCallback = (status, error) -> onStatusRequestFinished(callback, status, error);

        client.requestLaunchingStatus(dataCallback);
    }

    /**
     * The listener runs before the field is assigned, so getLaunchingInfo still returns the
     * previous info inside onLaunchingInfoUpdate.
     */
    public final void applyLaunchingInfo(@NonNull LaunchingInfo info) {
        Logger.d("LaunchingManager", "onUpdateLaunchingInfo()");

        if (infoListener != null) {
            infoListener.onLaunchingInfoUpdate(info);
        }

        launchingInfo = info;

        lastUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Requires launchingInfo to be non-null. If the codes match, only the timestamp moves. If they
     * differ, a refresh is started with no callback so its result just lands in the cache, and
     * statusListener is told at once, before that refresh returns.
     */
    public final void applyLaunchingStatus(@NonNull LaunchingStatus status) {
        Logger.d("LaunchingManager", "onGetLaunchingStatus()");

        LaunchingStatus oldStatus = launchingInfo.getStatus();
        int oldStatusCode = oldStatus.getCode();

        lastUpdatedAt = System.currentTimeMillis();

        int nativeStatusCode = status.getCode();

        if (oldStatusCode != nativeStatusCode) {
            refreshLaunchingInfo(null);

            statusListener.onUpdate(status);
        }
    }

    /**
     * The result is cached only when there is no error; the caller receives info and error either
     * way.
     */
    private void onUpdateFinished(@Nullable GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo info, GamebaseException error) {
        if (error == null) {
            applyLaunchingInfo(info);
        }

        if (callback != null) {
            callback.onCallback(info, error);
        }
    }

    /**
     * Applying the status reads the cached info. start takes this path only when the cache is not
     * expired, which implies info is already present.
     */
    private void onStatusRequestFinished(@Nullable GamebaseDataCallback<LaunchingStatus> callback, LaunchingStatus status, GamebaseException error) {
        if (error == null) {
            applyLaunchingStatus(status);
        }

        if (callback != null) {
            callback.onCallback(status, error);
        }
    }

    private void onInfoRequestFinished(@Nullable GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo info, GamebaseException error) {
        scheduler.startSchedule();

        if (callback != null) {
            callback.onCallback(info, error);
        }
    }

    /**
     * Hands back the cached info together with any status-request error. A refresh triggered by a
     * code change is asynchronous, so the info returned here is still the earlier one.
     */
    private void notifyCachedInfo(final GamebaseDataCallback<LaunchingInfo> callback, LaunchingStatus status, final GamebaseException error) {
        GamebaseException e = error;

        callback.onCallback(launchingInfo, e);
    }
}
