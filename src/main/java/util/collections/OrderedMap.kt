package util.collections

/** A map that keeps insertion order. */
internal typealias OrderedMap<K, V> = LinkedHashMap<K, V>
