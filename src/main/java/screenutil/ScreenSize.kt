package screenutil

import android.app.Activity
import android.graphics.Point
import android.util.DisplayMetrics

/**
 * The size of the activity's display in pixels (x: width, y: height), as it is turned now.
 */
fun getScreenSize(activity: Activity): Point {
    val displayMetrics = DisplayMetrics()
    // The metrics follow the current rotation, so width and height swap when the device turns.
    activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
}
