/*
 * Extension functions that build a new Region from intersection, difference, union or xor with a
 * Rect or Region, or from the area inside the bounds that the region leaves uncovered, and that
 * walk the rectangles making up a region. Each set operation first copies the receiver with
 * Region(this) or its bounds and runs op on that copy, so neither the receiver nor the argument is
 * changed. Iteration either pushes each rectangle to a callback or hands them out through a
 * pull-style Iterator that reads one rectangle ahead.
 */
package app.graphics

import android.graphics.Point
import android.graphics.Rect
import android.graphics.Region
import android.graphics.RegionIterator

fun Region.intersectRect(r: Rect): Region {
    // Work on a copy so op changes only the result; the same copy-then-op pattern is used by every
    // set operation below.
    val result = Region(this)
    result.op(r, Region.Op.INTERSECT)
    return result
}

fun Region.intersectRegion(r: Region): Region {
    val result = Region(this)
    result.op(r, Region.Op.INTERSECT)
    return result
}

fun Region.containsPoint(p: Point): Boolean {
    return contains(p.x, p.y)
}

fun Region.forEachRect(action: (Rect) -> Unit) {
    val iterator = RegionIterator(this)
    while (true) {
        // Each rectangle handed to the action is a fresh instance
        val rect = Rect()
        // next fills rect and returns false once no rectangles remain, so an empty region calls
        // action zero times.
        if (!iterator.next(rect)) {
            return
        }
        action(rect)
    }
}

fun Region.rectIterator(): Iterator<Rect> {
    return object : Iterator<Rect> {
        private val iterator = RegionIterator(this@rectIterator)
        private val buffer = Rect()
        /**
         * Reads the first rectangle at construction so hasNext needs no lookahead; an empty region
         * starts with hasPending false.
         */
        private var hasPending = iterator.next(buffer)

        override fun hasNext(): Boolean = hasPending

        override fun next(): Rect {
            if (!hasPending) {
                // Calling next after the last rectangle throws here, so callers must check hasNext
                // first.
                throw IndexOutOfBoundsException()
            }
            val result = Rect(buffer)
            hasPending = iterator.next(buffer)
            return result
        }
    }
}

fun Region.subtractRect(r: Rect): Region {
    val result = Region(this)
    // DIFFERENCE keeps the part of the receiver outside r; a region spanning x 0..10 minus a rect
    // spanning x 5..10 leaves x 0..5.
    result.op(r, Region.Op.DIFFERENCE)
    return result
}

fun Region.subtractRegion(r: Region): Region {
    val result = Region(this)
    result.op(r, Region.Op.DIFFERENCE)
    return result
}

// The bounds of this region minus the region itself
fun Region.complement(): Region {
    // Starting from the bounding rectangle and subtracting the region leaves the gaps inside the
    // bounds; an L-shaped region yields its missing corner.
    val result = Region(this.bounds)
    result.op(this, Region.Op.DIFFERENCE)
    return result
}

fun Region.unionRect(r: Rect): Region {
    val result = Region(this)
    // union(Rect) gives the same result as op with UNION, as unionRegion does for a Region.
    result.union(r)
    return result
}

fun Region.unionRegion(r: Region): Region {
    val result = Region(this)
    result.op(r, Region.Op.UNION)
    return result
}

fun Region.uniteRect(r: Rect): Region {
    val result = Region(this)
    result.union(r)
    return result
}

fun Region.uniteRegion(r: Region): Region {
    val result = Region(this)
    result.op(r, Region.Op.UNION)
    return result
}

// The bounds of this region minus the region itself
fun Region.invert(): Region {
    // Same steps as complement, so both return equal regions.
    val result = Region(this.bounds)
    result.op(this, Region.Op.DIFFERENCE)
    return result
}

fun Region.xorRect(r: Rect): Region {
    val result = Region(this)
    // XOR keeps only the area covered by exactly one of the two shapes.
    result.op(r, Region.Op.XOR)
    return result
}

fun Region.xorRegion(r: Region): Region {
    val result = Region(this)
    result.op(r, Region.Op.XOR)
    return result
}
