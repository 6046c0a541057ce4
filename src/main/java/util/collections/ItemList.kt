package util.collections

/** A set that keeps insertion order. */
internal typealias ItemList<T> = LinkedHashSet<T>
