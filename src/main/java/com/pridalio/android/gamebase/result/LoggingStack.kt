/*
 * Wraps a java.util.Stack and records each push, peek and pop in a bounded queue of strings with
 * millisecond timestamps, so recent stack activity can be read back with dumpLog. On an empty
 * stack, peek and pop throw from Stack before any log line is added.
 */
package com.pridalio.android.gamebase.result

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack

class LoggingStack<E>(
    private val logQueue: BoundedQueue<String>) {
    private val stack = Stack<E>()

    fun clear() {
        logQueue.clear()
    }

    fun isEmpty(): Boolean {
        return stack.isEmpty()
    }

    fun push(element: E) {
        stack.push(element)
        logQueue.add("${timestamp()} : push : $element")
    }

    fun peek(): E {
        val result = stack.peek()
        logQueue.add("${timestamp()} : peek : $result")
        return result
    }

    fun pop(): E {
        val result = stack.pop()
        logQueue.add("${timestamp()} : pop : $result")
        return result
    }

    private fun timestamp(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault())
        val time = Date()
        return dateFormat.format(time)
    }

    fun dumpLog(): String {
        return logQueue.toString()
    }
}
