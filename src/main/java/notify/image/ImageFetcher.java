/*
 * Chooses an image loader from the URL's scheme once, at construction, and delegates every load to
 * it. http and https in any case go to a UrlBitmapLoader with two retries. Every other scheme, or
 * no scheme at all, goes to AssetOrResourceLoader.
 */
package notify.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import androidx.annotation.WorkerThread;

import java.util.concurrent.Future;

public class ImageFetcher {

  public static final int MAX_RETRIES = 2;

  @NonNull
  public final String url;

  @NonNull
  public ImageLoader loader;

  public ImageFetcher(@NonNull final String url) {
    this.url = url;

    final Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();

    // url
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      loader = new UrlBitmapLoader(MAX_RETRIES);
      return;
    }

    // asset or resource
    loader = new AssetOrResourceLoader();
  }

  @WorkerThread
  @NonNull
  public Future<Bitmap> load(@NonNull Context context) {
    try {
      return loader.load(context, url);
    } catch (Exception e) {
      // Any exception the loader throws synchronously, such as a missing resource, becomes a
      // future completed with null. A failure inside a future that has already been returned is
      // not caught here.
      return CompletableFuture.completedFuture(null);// never fail
    }
  }

}
