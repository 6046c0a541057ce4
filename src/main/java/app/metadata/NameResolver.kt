/*
 * Declares lookups from integer table indexes to strings, qualified names and locality flags.
 */
package app.metadata

interface NameResolver {
    fun getQualifiedName(index: Int): String
    fun getString(index: Int): String
    fun isLocal(index: Int): Boolean
}
