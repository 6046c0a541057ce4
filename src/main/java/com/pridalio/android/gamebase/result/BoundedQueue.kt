/*
 * Keeps at most maxSize elements in first-in-first-out order, so the head is always the oldest
 * element still kept.
 */
package com.pridalio.android.gamebase.result

import java.util.LinkedList
import java.util.Queue

class BoundedQueue<E>(val maxSize: Int)
{
    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("maxSize should be bigger than 1")
        }
    }
    private val queue: Queue<E> = LinkedList<E>()

    fun add(elem: E)
    {
        // When full, the oldest element is dropped before the new one goes in. With maxSize 3 and
        // [a, b, c], adding d gives [b, c, d].
        if (queue.size >= maxSize) {
            queue.poll()
        }
        queue.offer(elem)
    }

    fun peekHead() : E? {
        return queue.peek()
    }

    fun removeHead() : E? {
        return queue.poll()
    }

    fun clear() {
        queue.clear()
    }

    fun contains(o: E?): Boolean {
        return queue.contains(o)
    }

    fun size() : Int {
        return queue.size
    }

    override fun toString(): String {
        return queue.toString()
    }
}
