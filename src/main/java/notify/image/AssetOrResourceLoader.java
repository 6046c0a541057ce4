/*
 * Loads a notification image from the app's assets or drawable resources on the calling thread,
 * and wraps the result in a future that is already complete. A path with the android_asset file
 * prefix is opened through the AssetManager. Any other string is treated as a drawable name and
 * resolved with NotificationUtils.getResourceId. A bitmap drawable yields its bitmap directly and
 * a vector drawable is rasterized at its intrinsic size. Other drawable kinds, and asset read
 * errors, yield null.
 */
package notify.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

import push.Logger2;

public class AssetOrResourceLoader implements ImageLoader {

  public final static String TAG = "nncjd";

  public static final String ASSET_PREFIX = "file:///android_asset/";

  @Override
  @AnyThread
  @NonNull
  public Future<Bitmap> load(@NonNull Context context, @NonNull String imageUrl) {
    // Decoding finishes before this returns, so callers never wait on the future.
    Bitmap bitmap = loadBitmap(context, imageUrl);
    return CompletableFuture.<Bitmap>completedFuture(bitmap);
  }

  @Nullable
  public final Bitmap loadBitmap(@NonNull Context context, @NonNull String imageUrl) {
    if (imageUrl.startsWith(ASSET_PREFIX)) {
      imageUrl = imageUrl.replace(ASSET_PREFIX, "");
      return loadFromAssets(context, imageUrl);
    } else {
      return loadFromResources(context, imageUrl);
    }
  }

  @Nullable
  public final Bitmap loadFromAssets(@NonNull Context context, @NonNull String imageUrl) {
    Bitmap bitmap = null;
    try {
      AssetManager am = context.getAssets();
      InputStream inputStream = am.open(imageUrl);
      // decodeStream returns null for data it cannot decode, and that null is passed back to the
      // caller as is.
      bitmap = BitmapFactory.decodeStream(inputStream);
    } catch (IOException e) {
      Logger2.logErrorWithCause(TAG, "Failed to create image from assets", e);
    }
    return bitmap;
  }

  @Nullable
  public final Bitmap loadFromResources(@NonNull Context context, @NonNull String imageUrl) {
    Bitmap bitmap;
    Resources resources = context.getResources();
    // An empty or unknown name gives id 0, and getDrawable throws Resources.NotFoundException for
    // that id rather than returning null.
    int id = NotificationUtils.getResourceId(context, imageUrl, "drawable");

    Drawable d;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      d = resources.getDrawable(id, null);
    } else {
      d = resources.getDrawable(id);
    }

    if (d instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) d).getBitmap();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && d instanceof VectorDrawable) {
      VectorDrawable vectorDrawable = (VectorDrawable) d;
      // The vector is drawn onto a new ARGB_8888 bitmap of its intrinsic size. The bounds must be
      // set to the canvas size before draw, because a drawable with empty bounds renders nothing.
      bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
              vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      vectorDrawable.draw(canvas);
    } else {
      bitmap = null;
    }
    return bitmap;
  }

}
