/*
 * Creates OrderedMap instances, either empty or filled from pairs in argument order.
 */
package util.collections

internal fun <K, V> newHashMap() = OrderedMap<K, V>()

internal fun <K, V> mapOfPairs(vararg pairs: Pair<K, V>) = OrderedMap<K, V>(pairs.size).apply {
    pairs.forEach { put(it.first, it.second) }
}
