package notify.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import i.o0_2;

public class BitmapScaler {

  @o0_2
  public static Bitmap scaleToIcon(@NonNull Context context, @o0_2 Bitmap srcBitmap) {

    if (srcBitmap == null) {
      return null;
    }
    final double height = 64.0;
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    int px = (int) (metrics.density * height);
    return Bitmap.createScaledBitmap(srcBitmap, px, px, true);
  }
}
