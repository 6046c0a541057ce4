/*
 * Holds a version as an int array and exposes major, minor and patch, each -1 when absent.
 * Versions are ordered by major, then minor, then patch, and isCompatibleWith uses a stricter rule
 * for major 0. Equality and hashing use the three named parts plus any numbers beyond the third.
 */
package app.metadata

abstract class Version(
    vararg val numbers: Int,
) {
    val major = numbers.getOrNull(0) ?: -1
    val minor = numbers.getOrNull(1) ?: -1
    val patch = numbers.getOrNull(2) ?: -1
    @Suppress("unused")
    val extras = if (numbers.size > 3) numbers.drop(3) else emptyList()

    @Suppress("MemberVisibilityCanBePrivate")
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        // Compares parts in order, so 1.4.0 is at least 1.3.9 because minor 4 beats 3 before patch
        // is reached.
        if (this.major > major) return true
        if (this.major < major) return false
        if (this.minor > minor) return true
        if (this.minor < minor) return false
        return this.patch >= patch
    }

    fun isAtLeast(version: Version): Boolean {
        return isAtLeast(version.major, version.minor, version.patch)
    }

    /**
     * Checks if this version is compatible with the version that current library understands.
     */
    fun isCompatibleWith(ourVersion: Version): Boolean {
        // At major 0 the minors must match exactly, so 0.3 is not compatible with 0.4; otherwise
        // 1.3 is compatible with ours 1.5, but 1.6 is not.
        if (major == 0) {
            return ourVersion.major == 0 && minor == ourVersion.minor
        }
        return major == ourVersion.major && minor <= ourVersion.minor
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || javaClass != other.javaClass) return false

        other as Version

        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false
        if (extras != other.extras) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        // Output stops at the first -1, so numbers 1, 2, -1, 4 print as 1.2, and an empty array
        // prints unknown.
        return numbers.takeWhile { it != -1 }.let { newList ->
            if (newList.isEmpty()) "unknown" else newList.joinToString(".")
        }
    }

    companion object
}
