/*
 * Reads a font resource from a styled attribute array, and its use is limited to API 26 and above.
 */
package font

import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.annotation.StyleableRes
import kotlin.jvm.JvmStatic

@RequiresApi(Build.VERSION_CODES.O)
internal object TypefaceLoader {
    @DoNotInline
    @JvmStatic
    fun loadFont(
        typedArray: TypedArray,
        @StyleableRes index: Int,
    ): Typeface {
        // Throws NullPointerException when the index holds no font.
        return typedArray.getFont(index)!!
    }
}
