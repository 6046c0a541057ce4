package app.session;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import lifecycle.ActivityLifecycle;

import java.util.UUID;

/**
 * 기본 세션을 구현합니다.
 */
public abstract class BaseSession implements SessionState {
    /** 세션 ID */
    @Nullable
    public String id;

    /** 세션 생성 여부 */
    public boolean started = false;

    /**
     * 새로운 세션을 시작합니다. 생성된 액티비티가 없으면 첫 액티비티가 생성된 이후 세션 ID를 생성하므로,
     * 그 전까지는 세션 ID로 null이 반환될 수 있습니다.
     * <p>
     * (참조) {@link ActivityLifecycle#getActivityCount()}
     */
    public void startWhenReady() {
        // The count is checked first so a session requested after an activity already exists is
        // created at once instead of waiting for a creation event that may never come.
        if (ActivityLifecycle.getActivityCount() > 0) {
            // 액티비티가 생성된 이후 세션 ID를 생성합니다.
            create();
        } else {
            // 리스너를 등록합니다.
            ActivityLifecycle.addListener(new ActivityLifecycle.ActivityLifecycleListener() {
                // The listener removes itself before creating the ID, so later activity creations
                // do not reach it again.
                @Override
                public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
                    // 리스너를 해제합니다.
                    ActivityLifecycle.removeListener(this);

                    // 세션 ID를 생성합니다.
                    create();
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * 세션 ID가 생성된 이후 호출됩니다.
     *
     * @param sessionId 세션 ID
     */
    public abstract void onSessionIdCreated(@NonNull String sessionId);

    /**
     * 세션 ID를 생성합니다.
     */
    public final void create() {
        // The guard makes repeated calls harmless: the ID is generated and the callback fires at
        // most once per instance.
        if (started) {
            return;
        }

        // 세션 ID를 생성하고, 콜백 메소드를 호출합니다.
        onSessionIdCreated(id = UUID.randomUUID().toString());

        // 세션을 시작 상태로 변경합니다.
        started = true;
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
