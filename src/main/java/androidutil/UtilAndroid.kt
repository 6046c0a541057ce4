package androidutil

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Converts sizes given in dp or sp to pixels on the context's display.
 */
object UtilAndroid {
    /**
     * Rounds to the nearest pixel, so 10 dp at density 1.5 gives 15 px.
     */
    @JvmStatic
    fun dpToPxInt(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).roundToInt()

    /**
     * sp also follows the user's font size setting.
     */
    @JvmStatic
    fun spToPxInt(sp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).roundToInt()
}
