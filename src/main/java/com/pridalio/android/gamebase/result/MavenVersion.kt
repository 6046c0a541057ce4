/*
 * Parses a version string into five segments (major, minor, patch, label and build) and compares
 * versions by them. Each segment is a VersionSegment whose empty or missing text becomes "0".
 * compareTo pairs the segments of both versions in that order, and compareAt walks the pairs until
 * one differs. equals and hashCode use the same five values, so equal versions hash alike.
 */
package com.pridalio.android.gamebase.result

import java.util.LinkedList

class MavenVersion(version: String = "0") {
    class VersionSegment(val value: String = "0") {
        constructor(sections: List<String>?, index: Int): this(sections?.toTypedArray(), index)

        /**
         * A missing sections list, an index out of range and an empty group all become "0". So
         * "1.2" gets patch "0" and compares equal to "1.2.0".
         */
        constructor(sections: Array<String>?, index: Int): this(
            if (sections.isNullOrEmpty() || index !in sections.indices || sections[index].isEmpty()) "0" else sections[index])

        // Numeric segments compare as numbers and rank above non-numeric ones.
        fun compareSegment(other: VersionSegment): Int {
            val myValue = value.toIntOrNull()
            val otherValue = other.value.toIntOrNull()
            return when {
                myValue != null && otherValue != null -> myValue.compareTo(otherValue)
                myValue != null && otherValue == null -> 1
                myValue == null && otherValue != null -> -1
                else -> value.compareTo(other.value)
            }
        }

        override fun equals(other: Any?): Boolean {
            return other is VersionSegment && value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }
    }

    companion object {
        /**
         * Recurses from index onward and returns -1, 0 or 1 from the first pair that differs. It
         * returns 0 only when every remaining pair compares equal.
         */
        fun compareAt(list: List<Pair<VersionSegment, VersionSegment>>, index: Int): Int {
            val (my, other) = list[index]
            return when {
                my.compareSegment(other) < 0 -> -1
                my.compareSegment(other) > 0 -> 1
                index + 1 < list.size -> compareAt(list, index + 1)
                else -> 0
            }
        }
    }

    val major: VersionSegment
    val minor: VersionSegment
    val patch: VersionSegment
    val label: VersionSegment
    val build: VersionSegment

    init {
        // Every group is optional, so "1.10.0-beta" gives 1, 10, 0, beta and an empty build, which
        // becomes "0". Against "1.10.0", the labels "beta" and "0" decide, and the numeric "0"
        // ranks higher, which makes 1.10.0 the greater version.
        val pattern = Regex("""(\d*)[.]?(\d*)[.]?(\d*)[-]?(\w+)?[-]?(\w+)?""")
        val sections = pattern.find(version)?.groupValues?.drop(1)

        major = VersionSegment(sections, 0)
        minor = VersionSegment(sections, 1)
        patch = VersionSegment(sections, 2)
        label = VersionSegment(sections, 3)
        build = VersionSegment(sections, 4)
    }

    operator fun compareTo(other: MavenVersion): Int {
        val segments = LinkedList<Pair<VersionSegment, VersionSegment>>()
        segments.add(Pair(major, other.major))
        segments.add(Pair(minor, other.minor))
        segments.add(Pair(patch, other.patch))
        segments.add(Pair(label, other.label))
        segments.add(Pair(build, other.build))
        return compareAt(segments, 0)
    }

    override fun equals(other: Any?): Boolean {
        return when(other) {
            is MavenVersion -> major == other.major &&
                    minor == other.minor &&
                    patch == other.patch &&
                    label == other.label &&
                    build == other.build
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + build.hashCode()
        return result
    }
}
