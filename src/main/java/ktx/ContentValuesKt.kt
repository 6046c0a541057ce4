/*
 * Builds ContentValues from key-value pairs, sized up front to the pair count, and picks the put
 * overload from each value's runtime type.
 */
package ktx

import android.content.ContentValues

/**
 * Returns a new [ContentValues] object containing values from specified [pairs].
 */
fun contentValuesOf(vararg pairs: Pair<String, Any?>) = ContentValues(pairs.size).apply {
	// Null maps to putNull; any other type, such as a List or Char, throws
	// IllegalArgumentException naming its class and the key.
	pairs.forEach { (key, value) ->
		when (value) {
			null -> putNull(key)
			is String -> put(key, value)
			is Int -> put(key, value)
			is Long -> put(key, value)
			is Boolean -> put(key, value)
			is Float -> put(key, value)
			is Double -> put(key, value)
			is ByteArray -> put(key, value)
			is Byte -> put(key, value)
			is Short -> put(key, value)
			else -> throw IllegalArgumentException("Illegal value type " +
				"${value.javaClass.canonicalName} for key \"$key\"")
		}
	}
}
