/*
 * Helpers that convert between dp and pixels by display density, turn an orientation constant into
 * a name, and read a JSON array into a list of longs.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import org.json.JSONArray

fun dpToPx(activity: Activity, dp: Int): Float {
    // With density 2.75, 10 dp gives 27.5 px.
    return dp * activity.applicationContext.resources.displayMetrics.density
}

fun pxToDp(px: Float, context: Context): Int {
    // toInt truncates toward zero: 7.5 px at density 2.0 gives 3, not 4.
    return (px / context.resources.displayMetrics.density).toInt()
}

fun orientationName(orientation: Int): String {
    // Any value other than portrait, including undefined, maps to "landscape".
    return if (orientation == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"
}

fun JSONArray.parseLongList(): MutableList<Long> {
    return try {
        mutableListOf<Long>().apply {
            for (i in 0 until this@parseLongList.length()) {
                add(this@parseLongList.getLong(i))
            }
        }
    } catch (e: Exception) {
        // Any failure, such as a non-numeric element, discards the values read so far and yields
        // an empty list.
        mutableListOf()
    }
}
