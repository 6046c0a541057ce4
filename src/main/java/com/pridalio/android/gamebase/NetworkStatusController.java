/*
 * Holds one NetworkManager, created by init, and turns its change events into "network" observer
 * data carrying the numeric status and a readable name. Until init has run, the query methods log
 * an error and return -1, null or false.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

import gamebase.analytics.ObserverManager;

final class NetworkStatusController {
  public NetworkManager networkManager;

  /**
   * The listener is created once with the controller, so every init registers the same instance.
   */
  public NetworkManager.NetworkChangeListener statusListener = status -> onNetworkStatusChanged(status);


  public static NetworkStatusController getInstance() {
    return NetworkInstanceHolder.get();
  }

  public static class NetworkInstanceHolder {
    public static final NetworkStatusController instance = new NetworkStatusController();

    public static NetworkStatusController get() {
      return instance;
    }
  }

  private NetworkStatusController() {
  }

  public void init(final Context context) {
    // Each call replaces the previous manager with one built from the given context.
    networkManager = new NetworkManager(context);
    networkManager.setListener(statusListener);
  }

  public int getNetworkStatus() {
    if (networkManager == null) {
      Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");

      return -1;
    }

    return networkManager.getCurrentNetworkType();
  }

  @Nullable
  public String getNetworkName() {
    if (networkManager == null) {
      Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");

      return null;
    }

    return networkManager.getNetworkTypeName();
  }

  public boolean isConnected() {
    if (networkManager == null) {
      Logger.e("GamebaseNetworkManager", "Gamebase should be initialized first.");

      return false;
    }

    return networkManager.isCurrentlyConnected();
  }

  public final void onNetworkStatusChanged(int status) {
    Logger.d("GamebaseNetworkManager", "onChangedStatus(" + status + ")");

    // The connection log line comes from the manager's current state, not from the status
    // argument.
    if (isConnected()) {
      Logger.v("GamebaseNetworkManager", "Network was connected");
    } else {
      Logger.v("GamebaseNetworkManager", "Network was disconnected");
    }

    final ObserverData data = new ObserverData.Builder("network")
        .setCode(status)
        .setMessage(networkTypeName(status))
        .build();

    ObserverManager.instance.onData(data);
  }

  // -1 undefined, 0 mobile, 1 wifi, 2 any
  public final String networkTypeName(int networkStatus) {
    // For example, 1 gives "wifi" and 2 gives "any"; -1 and any unknown code keep "undefined".
    String typeName = "undefined";

    switch (networkStatus) {
      case 2:
        typeName = "any";
        break;
      case 1:
        typeName = "wifi";
        break;
      case 0:
        typeName = "mobile";
        break;
      case -1:
        break;
      default:
        break;
    }

    return typeName;
  }
}
