package ktx

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

/**
 * Returns a handle to a system level service of type [T].
 *
 * @return The service or `null`.
 *
 * @see Context.getSystemService
 */
inline fun <reified T : Any> Context.requireService(): T? =
	ContextServices.getSystemService(this, T::class.java)

/**
 * Provides [TypedArray] to the [block] function. The [TypedArray] then is recycled.
 */
inline fun Context.withStyledAttributes(
	@StyleRes resourceId: Int,
	attrs: IntArray,
	block: TypedArray.() -> Unit
) {
	// The TypedArray is recycled as soon as block returns, so block must not keep or return it.
	obtainStyledAttributes(resourceId, attrs).apply {
		block()
		recycle()
	}
}

/**
 * Provides [TypedArray] to the [block] function. The [TypedArray] then is recycled.
 */
inline fun Context.withStyledAttributes(
	set: AttributeSet? = null,
	attrs: IntArray,
	@AttrRes defStyleAttr: Int = 0,
	@StyleRes defStyleRes: Int = 0,
	block: TypedArray.() -> Unit
) {
	// The defaults of null and 0 mean no attribute set, no default style attribute and no default
	// style resource.
	obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes).apply {
		block()
		recycle()
	}
}
