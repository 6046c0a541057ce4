/*
 * Stateless helpers for notifications: random ids, the app's icon and label from the package
 * manager, turning a file-like name into a resource id, opening a URI, and mapping legacy
 * priorities to channel importance. The image loader uses getResourceId to turn an image name into
 * a drawable id.
 */
package notify.image;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.StringUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.DrawableRes;

import java.security.SecureRandom;
import java.util.List;

import push.Logger2;

public final class NotificationUtils {

  public static final String TAG = "NotificationUtils";

  public static int randomId() {
    // Masking the sign bit keeps the id between 0 and Integer.MAX_VALUE. For example, -5
    // (0xFFFFFFFB) becomes 2147483643.
    return new SecureRandom().nextInt() & 0x7fffffff;
  }

  @DrawableRes
  public static int getDefaultSmallIcon(@NonNull Context context) {
    try {
      // This reads the icon declared on the application element. A value of 0, or a lookup
      // failure, makes the method return 0, which callers must treat as meaning no icon.
      final int icon = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
      if (icon > 0) {
        return icon;
      }
    } catch (Exception e) {
      Logger2.logErrorWithCause(TAG, "getDefaultSmallIcon,fail to find icon(icon must be set in <application> of AndroidManifest.xml)!", e);
    }
    return 0;
  }

  @NonNull
  public static String getAppName(@NonNull Context context) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  /**
   * Strips the directory and the last extension before the lookup. For example, with separator
   * "/", images/banner.large.png becomes banner.large. A null or empty name, or an unknown
   * resource, yields 0.
   */
  public static int getResourceId(@NonNull Context context, @Nullable String name, @NonNull String defType) {
    String resource = name;

    if (TextUtils.isEmpty(resource)) {
      return 0;
    }

    // Only the platform file separator is stripped, which is "/" on Android.
    String separator = System.getProperty("file.separator");
    if (!StringUtils.isNullOrEmpty(separator)) {
      int index = resource.lastIndexOf(separator);
      if (index != -1) {
        resource = resource.substring(index + 1);
      }
    }

    int index = resource.lastIndexOf(".");
    if (index >= 0) {
      resource = resource.substring(0, index);
    }

    return context.getResources().getIdentifier(resource, defType, context.getPackageName());
  }

  
  /**
   * Sends the URI as a VIEW intent to each matching broadcast receiver, or starts an activity when
   * no receiver matches. It returns false only for an empty URI or a missing PackageManager.
   */
  public static boolean launchUri(@NonNull Context context, @Nullable String uri) {
    if (StringUtils.isNullOrEmpty(uri)) {
      return false;
    }

    PackageManager pm =  context.getPackageManager();

    if (pm == null) {
      Logger2.logInfo(TAG, "Context has no PackageManager.");
      return false;
    }

    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // NEW_TASK is needed because the context may not be an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    final List<ResolveInfo> queryBroadcastReceivers = pm.queryBroadcastReceivers(intent, 0);
    boolean forBroadcasts = queryBroadcastReceivers.size() > 0;

    if (forBroadcasts) {
      for (ResolveInfo ri : queryBroadcastReceivers) {
        try {
          // Each receiver is targeted explicitly by class name. A class that cannot be loaded in
          // this process is skipped silently, and the method still returns true.
          Class<?> receiver = Class.forName(ri.activityInfo.name);
          context.sendBroadcast(
            intent.setClass(context, receiver).setData(Uri.parse(uri)));
        } catch (ClassNotFoundException cnf) {

        }
      }
      return true;
    } else {
      context.startActivity(intent);
      return true;
    }

  }

  
  /**
   * Maps a notification priority to the matching channel importance.
   * Unknown priorities and {@link Notification#PRIORITY_HIGH} map to
   * {@link NotificationManager#IMPORTANCE_HIGH}.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  public static int mapImportance(int importance) {
    // The argument is a legacy Notification priority, ranging from -2 to 2, not a channel
    // importance value.
    switch (importance) {
      case Notification.PRIORITY_MIN:
        return NotificationManager.IMPORTANCE_MIN;
      case Notification.PRIORITY_LOW:
        return NotificationManager.IMPORTANCE_LOW;
      case Notification.PRIORITY_DEFAULT:
        return NotificationManager.IMPORTANCE_DEFAULT;
      case Notification.PRIORITY_MAX:
        return NotificationManager.IMPORTANCE_MAX;
      default:
        return NotificationManager.IMPORTANCE_HIGH;
    }
  }

}
