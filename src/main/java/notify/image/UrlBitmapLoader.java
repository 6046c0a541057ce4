/*
 * Downloads a bitmap from a URL on the shared ThreadPool, retrying a set number of times with a
 * half-second pause after each failed attempt. The future yields the decoded bitmap, or null once
 * all attempts are used up. A malformed URL makes the future fail with that exception instead.
 */
package notify.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import app.util.CloseableUtils;

import concurrent.ThreadPool;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import push.Logger2;

public class UrlBitmapLoader implements ImageLoader {

  public final static String TAG = "nncje";

  /**
   * This counts extra attempts after the first, so 0 means a single try.
   */
  public final int maxRetries;

  public UrlBitmapLoader() {
    maxRetries = 0;
  }
  
  public UrlBitmapLoader(int retries) {
    maxRetries = retries;
  }

  @Override
  @NonNull
  @WorkerThread
  public Future<Bitmap> load(@NonNull Context context, @NonNull final String imageUrl) {
    return ThreadPool.get().submit(new Callable<Bitmap>() {
      @Override
      public Bitmap call() throws Exception {

        // Passing the URL through URI and toASCIIString percent-encodes non-ASCII characters
        // before the connection is opened.
        URL urlToConnect = new URL(new URI(imageUrl).toASCIIString());
        int retries = 0;
        
        Bitmap bitmap;
        // retries counts attempts, so maxRetries + 1 downloads run in total. With 2, that is three
        // attempts, and the pause also follows the last failed one.
        do {
          retries++;
      
          bitmap = downloadBitmap(urlToConnect);

          if (bitmap != null) {
            return bitmap;
          }
          
          
          try {
            // An interrupt is swallowed and the loop goes on to the next attempt.
            Thread.sleep(500);
          } catch (InterruptedException e) {
            
          }
          
          
        } while (retries <= maxRetries);
       
        return bitmap;
      }
    });
  }

  @WorkerThread
  @Nullable
  public final Bitmap downloadBitmap(URL url) {
    // An IOException is logged and gives null. The stream is closed in the finally block whether
    // the attempt succeeded or failed.
    Bitmap bitmap = null;
    InputStream inputStream = null;
    try {
      inputStream = url.openStream();
      bitmap = BitmapFactory.decodeStream(inputStream);
    } catch (IOException e) {
      Logger2.logErrorWithCause(TAG, "Failed to get image from url", e);
    } finally {
      CloseableUtils.closeQuietly(inputStream);
    }

    return bitmap;
  }

}
