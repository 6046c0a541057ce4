/*
 * Loads a bitmap for a URL or name and returns it as a Future, so a loader can finish at once or
 * on another thread.
 */
package notify.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;

public interface ImageLoader {
  @NonNull
  Future<Bitmap> load(@NonNull Context context, @NonNull String imageUrl);
}
