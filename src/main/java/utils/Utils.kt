package utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * The URL with the query string added, after "?", or after "&" when the URL already has a query.
 */
fun String.appendQuery(query: String): String = when {
    // An empty query leaves the URL unchanged, with no stray "?".
    query.isEmpty() -> this
    // Example: "a?x=1" plus "y=2" gives "a?x=1&y=2".
    contains('?') -> "$this&$query"
    else -> "$this?$query"
}

/**
 * The "key=value" pairs joined by "&"; keys and values are taken as already encoded.
 */
fun Map<String, String>.buildQueryString(): String = entries.joinToString("&") { "${it.key}=${it.value}" }

/**
 * The size in sp as pixels on the context's display.
 */
fun Float.spToPx(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, context.resources.displayMetrics).roundToInt()

/**
 * The size of the activity's window (its decor view) in sp: width and height.
 */
fun Activity.getDecorViewSize(): Pair<Int, Int> {
    // Width and height are 0 until the window is laid out; the division truncates, e.g. 1080 px at
    // 2.625 gives 411.
    val scaledDensity = resources.displayMetrics.scaledDensity
    return Pair((window.decorView.width / scaledDensity).toInt(), (window.decorView.height / scaledDensity).toInt())
}
