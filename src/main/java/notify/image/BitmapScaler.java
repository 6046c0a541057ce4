/*
 * Scales a bitmap to a square notification icon 64 dp on a side, converted to pixels with the
 * display density. A null source yields null.
 */
package notify.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class BitmapScaler {

  @Nullable
  public static Bitmap scaleToIcon(@NonNull Context context, @Nullable Bitmap srcBitmap) {

    if (srcBitmap == null) {
      return null;
    }
    final double height = 64.0;
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // For example, density 2.0 gives 128 px. The cast truncates any fraction, and a non-square
    // source is stretched to the square.
    int px = (int) (metrics.density * height);
    return Bitmap.createScaledBitmap(srcBitmap, px, px, true);
  }
}
