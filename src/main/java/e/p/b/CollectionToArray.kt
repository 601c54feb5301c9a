/*
 * Copies a collection's elements into an array in iteration order, sizing by size() but trusting
 * the iterator's count. If the iterator yields more elements, the array grows; if it yields fewer,
 * the array is trimmed. The second overload fills the caller's array when it is large enough,
 * otherwise a new array of the same component type.
 */
package e.p.b

import java.util.Arrays

/**
 * Shared zero-length result returned by the first overload for every empty collection.
 */
val EMPTY = arrayOfNulls<Any>(0)

fun toArray(c: Collection<*>): Array<Any?> {
    val size = c.size
    if (size == 0)
        return EMPTY
    val it = c.iterator()
    if (!it.hasNext())
        return EMPTY
    var os = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        os[i++] = it.next()
        if (i >= os.size) {
            if (!it.hasNext())
                return os
            // Grows by about 1.5 times, e.g. i=4 gives (13) ushr 1 = 6.
            val newLen = (i * 3 + 1) ushr 1
            // If the arithmetic overflowed so that newLen ≤ i, the length is capped at
            // Int.MAX_VALUE-2, or the function throws once already at that cap.
            val len = if (newLen > i) newLen else when {
                i >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                else -> Int.MAX_VALUE - 2
            }
            os = Arrays.copyOf(os, len)
        } else if (!it.hasNext())
            // The iterator ended early: trim to the count, e.g. size 5 yielding 3 gives length 3.
            return Arrays.copyOf(os, i)
    }
}

fun toArray(c: Collection<*>, a: Array<Any?>): Array<Any?> {
    var os = a
    val size = c.size
    if (size == 0) {
        if (a.isNotEmpty()) {
            // A null in the first slot marks the end for the caller.
            a[0] = null
        }
        return a
    }
    val it = c.iterator()
    if (!it.hasNext()) {
        if (a.isNotEmpty()) {
            a[0] = null
        }
        return a
    }
    // The array is too small, so a new one is allocated with the same runtime component type.
    if (size > a.size)
        @Suppress("UNCHECKED_CAST")
        os = java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        os[i++] = it.next()
        if (i >= os.size) {
            if (!it.hasNext())
                return os
            val newLen = (i * 3 + 1) ushr 1
            val len = if (newLen > i) newLen else when {
                i >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                else -> Int.MAX_VALUE - 2
            }
            os = Arrays.copyOf(os, len)
        } else if (!it.hasNext()) {
            var ret = os
            if (ret === a) {
                // The caller's array is reused: a null after the last element marks the end, and
                // later slots are left untouched.
                a[i] = null
                ret = a
            } else
                ret = Arrays.copyOf(ret, i)
            return ret
        }
    }
}
