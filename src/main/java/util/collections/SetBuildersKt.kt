/*
 * Creates ItemList instances, either empty or filled with the values in argument order.
 */
package util.collections

internal fun <T> newHashSet(): ItemList<T> = ItemList()

internal fun <T> setOfValues(vararg values: T) = ItemList<T>(values.size).apply {
    values.forEach { add(it) }
}
