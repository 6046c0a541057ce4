/*
 * Runs the launching flow and shares its results across the SDK. startLaunching asks the
 * LaunchingManager for launching info. On error it tells failure listeners and may show an
 * update-required popup before the caller's callback runs. On success it registers for foreground
 * and background events, shows a sandbox toast, a notice if one exists and the status popup, and
 * only then hands the info to the caller. The controller is also the manager's session and fans
 * info and status updates out to the registered listeners and to the ObserverManager. One shared
 * instance exists, and initialize must run before any method that starts or queries
 * launchingRequest without a null check.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.observer.ObserverData;

import app.launching3.LaunchingSession;
import app.launching3.LaunchingManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import gamebase.analytics.LifecycleTracker;
import gamebase.analytics.ObserverManager;

import notice.NoticePopup;

import launchingevent.LaunchingEventListener;
import launchingevent.LaunchingFailureListener;
import launchingevent.LaunchingInfoListener;

import authlistener.ExtendedAuthListener;

/**
 * Controls SDK launching process<br>
 * This class is responsible for communicating with the server to get launching information
 * and providing the information to the application and SDK.
 */
final class LaunchingController implements LaunchingSession, LaunchingStatusUpdateListener, LaunchingInfoListener, ExtendedAuthListener, ActivityLifecycleTracker.LifecycleListener {

  private static final String TAG = "GamebaseLaunching";

  /** The class that handles a http request regarding launching. */
  public LaunchingManager launchingRequest;
  /** Listeners for launching Event **/
  public Set<LaunchingEventListener> listeners = new CopyOnWriteArraySet<LaunchingEventListener>();
  /**
   * When false, showLaunchingStatusPopup and checkUpdate skip their popups and confirm at once, so
   * the callback chain goes on without user input; initialize sets it.
   */
  public boolean popupEnabled;
  /**
   * Device time in milliseconds of the last notice shown, taken from System.currentTimeMillis in
   * showNoticeIfNeeded. It is loaded from preferences at construction and written back by
   * setLastCheckedNoticeTime, so it survives restarts and reaches the manager through
   * getLastCheckedNoticeTime.
   */
  public long lastCheckedNoticeTime;
  /** Manager for launching status popup */
  public final LaunchingStatusPopup statusPopup = new LaunchingStatusPopup();
  /**
   * Shows notice popups and also receives the activity results forwarded by onActivityResult.
   */
  public final NoticePopup noticeManager = new NoticePopup();

  /**
   * Returns an instance of this class.
   *
   * @return An instance of this class
   */
  public static LaunchingController getInstance() {
    return LaunchingInstanceHolder.get();
  }

  /**
   * A class to create singleton instance.
   */
  public static class LaunchingInstanceHolder {
    /**
     * A static field of a nested holder class is created when the holder is first used, and class
     * initialization runs once, so getInstance always returns this same object.
     */
    public static final LaunchingController instance = new LaunchingController();

    public static LaunchingController get() {
      return instance;
    }
  }

  private LaunchingController() {
    // Starts with the persisted notice time, or 0 when none was ever saved.
    lastCheckedNoticeTime = loadLastCheckedNoticeTime();
  }

  public static void notifyCallback(GamebaseDataCallback<LaunchingInfo> callback, final LaunchingInfo launchingInfo, final GamebaseException error) {
    callback.onCallback(launchingInfo, error);
  }

  /**
   * Receives the manager's result for startLaunching. On success each step starts inside the
   * previous step's close callback: notice, then status popup, then deliverLaunchingInfo. The
   * caller therefore gets the info only after both popups are dismissed or skipped. Any exception
   * thrown along this chain releases the controller and is reported to the callback as error code
   * 9999, with the original exception as cause.
   */
  private void handleLaunchingResult(final Activity activity,
                                     final GamebaseDataCallback<LaunchingInfo> callback,
                                     final LaunchingInfo launchingInfo,
                                     final GamebaseException error) {
    try {
      if (error != null) {
        // Failure listeners hear about the error before any popup appears. The caller's callback
        // runs only once checkUpdate confirms.
        notifyLaunchingFailed(error);

        checkUpdate(activity, error, () -> notifyCallback(callback, launchingInfo, error));
        return;
      }

      // Foreground and background tracking is registered only after a successful launch, and
      // release removes it again.
      LifecycleTracker.instance.addListener(this);

      // isSandbox throws IllegalStateException when no info is available; the catch below turns
      // that into a 9999 error.
      if (isSandbox()) {
        SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
      }

      showNoticeIfNeeded(activity, launchingInfo, () -> showPopupThenCallback(activity, launchingInfo, callback));
    } catch (Exception e) {
      // Stops the manager and drops the lifecycle listener before reporting, so a launch that
      // broke midway leaves no requests running.
      release();
      e.printStackTrace();

      String errorMsg = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
          "This problem can be occurred when Gamebase.initialize() is canceled midway.", e.getMessage());

      Logger.w(TAG, errorMsg);

      callback.onCallback(null, new GamebaseException(
          "com.pridalio.android.gamebase.GamebaseLaunching",
          9999,
          errorMsg,
          e));
    }
  }

  /**
   * NOTE:
   * This method does nothing really. It is only a placeholder
   * to hint developers what this callback does.
   */
  public static void doNothing() {
  }

  /**
   * Re-shows the status popup with a no-op close callback. Because its close still passes through
   * onPopupClosed, the popup keeps coming back after each close while the status stays
   * unsuccessful.
   */
  private void showPopupAndMain(final Activity activity,
                                final LaunchingInfo launchingInfo) {
    showLaunchingStatusPopup(activity, launchingInfo, LaunchingController::doNothing);
  }

  private void showPopupThenCallback(final Activity activity,
                                     final LaunchingInfo launchingInfo,
                                     final GamebaseDataCallback<LaunchingInfo> callback) {
    showLaunchingStatusPopup(activity, launchingInfo, () -> deliverLaunchingInfo(callback, launchingInfo));
  }

  /**
   * Reads the manager's latest info rather than the info that was shown. A status that turned
   * successful in the meantime therefore stops the repeat. The given callback is confirmed
   * whatever the status, so the caller's info still arrives after the first close.
   */
  private void onPopupClosed(final Activity activity, final LaunchingStatusPopup.PopupCallback popupCallback) {
    Logger.v(TAG, "Launching status popup closed.");

    final LaunchingInfo launchingInfo = launchingRequest.getLaunchingInfo();

    if (!GamebaseCore.isSuccessHttpStatus(launchingInfo.getStatus().getCode())) {
      // Posting to the main looper re-shows the popup only after this close handler has returned.
      new Handler(Looper.getMainLooper()).post(() -> showPopupAndMain(activity, launchingInfo));
    }

    popupCallback.onConfirmed();
  }

  public static void deliverLaunchingInfo(GamebaseDataCallback<LaunchingInfo> callback, final LaunchingInfo launchingInfo) {
    callback.onCallback(launchingInfo, null);
  }

  /**
   * The callback may be null, since startLaunching accepts null. If the user callback throws, the
   * controller is released and the same callback is called a second time with null data and error
   * code 9999.
   */
  private void deliverResult(final GamebaseDataCallback<LaunchingInfo> callback,
                             final LaunchingInfo launchingInfo,
                             final GamebaseException error) {
    if (callback != null) {
      try {
        callback.onCallback(launchingInfo, error);
      } catch (Exception e) {
        release();
        e.printStackTrace();
        String errorMsg = String.format("Exception from 'callback' of GamebaseLaunching.startLaunching: %s\n" +
            "This problem can be occurred when Gamebase.initialize() is canceled midway.\n" +
            "Or, an exception may have occurred in a user callback.", e.getMessage());

        Logger.w(TAG, errorMsg);

        callback.onCallback(null, new GamebaseException(
            "com.pridalio.android.gamebase.GamebaseLaunching",
            9999,
            errorMsg,
            e));
      }
    }
  }

  /**
   * Null listeners are ignored. The copy-on-write set lets a notify loop keep running while
   * listeners are added or cleared, and a listener added twice is stored once.
   */
  public void addListener(final LaunchingEventListener listener) {
    if (listener == null) {
      return;
    }

    listeners.add(listener);
  }

  public final void setPopupEnabled(final boolean popupEnabled) {
    this.popupEnabled = popupEnabled;
  }

  /**
   * Updates memory and preferences together, so getLastCheckedNoticeTime and the next constructor
   * agree.
   */
  public final void setLastCheckedNoticeTime(final long lastCheckedNoticeTime) {
    this.lastCheckedNoticeTime = lastCheckedNoticeTime;

    saveLastCheckedNoticeTime(lastCheckedNoticeTime);
  }

  /**
   * Stops any existing manager before replacing it, so a second initialize leaves no older manager
   * running. The controller itself is handed to the new manager and set as its session, which
   * supplies the token, user id and notice time.
   */
  public void initialize(final boolean popupEnabled) {
    Logger.d(TAG, "initialize()");

    pauseRequest();

    launchingRequest = new LaunchingManager(
        120000L,
        30000L, this, this);

    launchingRequest.setSession(this);

    setPopupEnabled(popupEnabled);
  }

  /**
   * Stops requests but keeps the manager, so onEnterForeground or a new startLaunching can start
   * it again.
   */
  public void release() {
    pauseRequest();

    LifecycleTracker.instance.removeListener(this);
  }

  @Override
  public String getAccessToken() {
    return GamebaseAuth.getInstance().getAccessToken();
  }

  /**
   * Returns a LaunchingInfo object that contains basic and user-defined launching information.
   *
   * @return LaunchingInfo Object, or null if launching is not initialized
   */
  public LaunchingInfo getLaunchingInfo() {
    // Returns null instead of throwing when launching is not initialized, and logs whether the
    // core SDK or this controller is the missing step.
    if (launchingRequest == null) {
      final String causeMessage;

      if (!GamebaseCore.getInstance2().isInitialized()) {
        causeMessage = "The Gamebase SDK must be initialized before calling getLaunchingInfo";
      } else {
        causeMessage = "The GamebaseLaunching must be initialized before calling getLaunchingInfo";
      }

      Logger.e(TAG, causeMessage);

      return null;
    }

    final LaunchingInfo launchingInfo = launchingRequest.getLaunchingInfo();

    return launchingInfo;
  }

  @Override
  public void onEnterBackground() {
    Logger.d(TAG, "onEnterBackground()");

    // Requests stop in the background, and onEnterForeground starts them again.
    pauseRequest();
  }

  @Override
  public long getLastCheckedNoticeTime() {
    return lastCheckedNoticeTime;
  }

  @Override
  public void onEnterForeground() {
    Logger.d(TAG, "onEnterForeground()");

    // Restarts with no result callback. This listener is registered only after a successful
    // launch, so launchingRequest already exists when this runs.
    launchingRequest.start(null);
  }

  @Override
  public void onAuthTokenUpdate(@NonNull AuthToken authToken, @Nullable String lastAuthProvider, @Nullable String userType) {
    Logger.d(TAG, "onAuthTokenUpdate()");

    // Acts only when the token carries a non-empty user id. The manager is stopped first so it
    // starts over, and its session getters then return the new user id and token.
    if (!StringUtil.isNullOrEmpty(authToken.getUserId())) {
      pauseRequest();

      launchingRequest.start(null);
    }
  }

  @Override
  public String getUserId() {
    return GamebaseAuth.getInstance().getUserId();
  }

  /**
   * Returns the app key of the given type from the launching information.
   * @param imageServerDomainType The type of image server
   * @return An app key that corresponds to 'imageServerDomainType'
   */
  public String getAppKey(@NonNull String imageServerDomainType) {
    final LaunchingInfo launchingInfo = getLaunchingInfo();

    if (launchingInfo != null) {
      return launchingInfo.getAppKey(imageServerDomainType);
    }

    return null;
  }

  /**
   * Returns whether the app type code of launching is 'SANDBOX'.
   * @return true if the app type code is 'SANDBOX'
   * @see LaunchingInfo#getAppTypeCode()
   */
  public boolean isSandbox() {
    // Unlike the other getters, this one throws when launching is not initialized instead of
    // returning null.
    final LaunchingInfo launchingInfo = getLaunchingInfo();

    if (launchingInfo == null) {
      throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
    }

    // The match ignores case, so "sandbox" also counts; a null app type code gives false.
    return "SANDBOX".equalsIgnoreCase(launchingInfo.getAppTypeCode());
  }

  /**
   * Returns the current launching status code which indicates a launching status.
   * @return The current launching status code which indicates a launching status.
   */
  public int getLaunchingStatusCode() {
    // Gives 0 when launching is not initialized or the info has no status.
    final LaunchingStatus status = getLaunchingStatus();

    if (status != null) {
      return status.getCode();
    }

    return 0;
  }

  /**
   * Returns the current launching status object which indicates a launching status.
   *
   * @return the current launching status object which indicates a launching status.
   */
  public LaunchingStatus getLaunchingStatus() {
    final LaunchingInfo launchingInfo = getLaunchingInfo();

    if (launchingInfo != null) {
      return launchingInfo.getStatus();
    }

    return null;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each activity result is passed to both the status popup and the notice popup.
    statusPopup.handleActivityResult(requestCode, resultCode, data);
    noticeManager.onActivityResult(requestCode, resultCode, data);
  }

  public final boolean isPopupEnabled() {
    return popupEnabled;
  }

  public final long loadLastCheckedNoticeTime() {
    // The preference key is shared with saveLastCheckedNoticeTime; 0 means nothing was stored.
    return PreferencesUtil.getLong("launching_last_checked_notice_time", 0L);
  }

  public final void saveLastCheckedNoticeTime(final long timeInDeviceTime) {
    PreferencesUtil.putLong("launching_last_checked_notice_time", timeInDeviceTime);
  }

  public void clearListeners() {
    listeners.clear();
  }

  public void pauseRequest() {
    if (launchingRequest != null) {
      launchingRequest.stop();
    }
  }

  public void startLaunching(@NonNull final Activity activity, @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
    Logger.d(TAG, "startLaunching()");

    // Wrapping the nullable callback sends every later delivery through deliverResult, with its
    // null check and exception handling.
    GamebaseDataCallback<LaunchingInfo> callbackWrapper = (data, error) -> deliverResult(callback, data, error);

    launchingRequest.start((launchingInfo, exception) -> handleLaunchingResult(activity, callbackWrapper, launchingInfo, exception));
  }

  public final void checkUpdate(@NonNull final Activity activity, @NonNull final GamebaseException error, @NonNull final LaunchingStatusPopup.PopupCallback popupCallback) {
    // UpdateInfo.from extracts update details from the error and returns null when there are none.
    // Without details, or with popups disabled, the callback is confirmed at once so the caller is
    // not left waiting.
    final UpdateInfo updateInfo = UpdateInfo.from(error);

    if (updateInfo != null && isPopupEnabled()) {
      statusPopup.showUpdateRequiredPopup(activity, updateInfo, LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, popupCallback);
    } else {
      popupCallback.onConfirmed();
    }
  }

  @Override
  public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
    notifyLaunchingInfoUpdate(launchingInfo);
  }

  @Override
  public void onUpdate(LaunchingStatus status) {
    notifyLaunchingStatusChanged(status);
  }

  public void requestLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
    Logger.d(TAG, "requestGetLaunchingStatusIfNeedUpdate()");

    // While the cache is valid, the callback is answered synchronously from the cached status with
    // a null error. Otherwise the manager fetches and reports to the callback, which may be null.
    if (!launchingRequest.isCacheExpired()) {
      if (callback != null) {
        callback.onCallback(getLaunchingStatus(), null);
      }

      return;
    }

    launchingRequest.requestLaunchingStatus(callback);
  }

  public final void showLaunchingStatusPopup(@NonNull Activity activity, @NonNull LaunchingInfo launchingInfo, @NonNull LaunchingStatusPopup.PopupCallback popupCallback) {
    Logger.d(TAG, "showLaunchingStatusPopup()");

    // With popups disabled, the chain goes straight on to the next step.
    if (!isPopupEnabled()) {
      popupCallback.onConfirmed();
      return;
    }

    // Closing goes through onPopupClosed, which may show the popup again before confirming.
    statusPopup.showLaunchingStatus(activity, launchingInfo, () -> onPopupClosed(activity, popupCallback));
  }

  public final void showNoticeIfNeeded(@NonNull final Activity activity, @NonNull final LaunchingInfo launchingInfo, @Nullable final NoticePopup.CloseCallback closeCallback) {
    // Without notice info the close callback runs at once, so the status popup step still happens.
    if (!launchingInfo.hasNoticeInfo()) {
      if (closeCallback != null) {
        closeCallback.onClosed();
      }

      return;
    }

    // The time is recorded when the notice is shown, not when it is closed.
    setLastCheckedNoticeTime(System.currentTimeMillis());

    noticeManager.show(activity, launchingInfo.getNoticeInfo(), closeCallback);
  }

  public final void notifyLaunchingFailed(@NonNull final GamebaseException error) {
    // Only listeners that implement LaunchingFailureListener receive the error. An exception from
    // one listener is logged and the loop goes on to the rest.
    for (LaunchingEventListener listener : listeners) {
      try {
        if (listener instanceof LaunchingFailureListener) {
          ((LaunchingFailureListener) listener).onGetLaunchingFailed(error);
        }
      } catch (Exception e) {
        Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launching fail event.");
        Logger.w(TAG, e.getMessage());
      }
    }
  }

  public final void notifyLaunchingInfoUpdate(@NonNull final LaunchingInfo launchingInfo) {
    // Only listeners that implement LaunchingInfoListener receive the update, and a throwing
    // listener does not stop the others.
    for (LaunchingEventListener listener : listeners) {
      try {
        if (listener instanceof LaunchingInfoListener) {
          ((LaunchingInfoListener) listener).onLaunchingInfoUpdate(launchingInfo);
        }
      } catch (Exception e) {
        Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
        Logger.w(TAG, e.getMessage());
      }
    }
  }

  public final void notifyLaunchingStatusChanged(final LaunchingStatus status) {
    Logger.d(TAG, "onChangedLaunchingStatus()");

    // Publishes the status as "launching" observer data with its code and message, so status must
    // not be null.
    final ObserverData data = new ObserverData.Builder("launching")
        .setCode(status.getCode())
        .setMessage(status.getMessage())
        .build();

    ObserverManager.instance.onData(data);
  }
}
