/*
 * Resolves names from Kotlin metadata string and qualified-name tables by walking each entry's
 * parent chain up to the root. resolveNameParts sorts package and class segments into separate
 * lists and counts local entries. getQualifiedName joins the segments into a name, and isLocal
 * reports whether any segment in the chain was local.
 */
package app.metadata

import java.util.LinkedList
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName.Kind

class ProtoNameResolver(
    private val strings: ProtoBuf.StringTable,
    private val qualifiedNames: ProtoBuf.QualifiedNameTable,
) : NameResolver {
    override fun getString(index: Int): String {
        return strings.getString(index)
    }

    override fun getQualifiedName(index: Int): String {
        val r = resolveNameParts(index)
        val prefix = r.first
        val nameParts = r.second
        val joinedNameParts = nameParts.joinToString(".")
        // Package parts [kotlin, collections] and name parts [Map, Entry] give
        // kotlin/collections/Map.Entry, while an empty package gives just Map.Entry.
        return if (prefix.isNotEmpty()) {
            prefix.joinToString("/") + "/" + joinedNameParts
        } else {
            joinedNameParts
        }
    }

    override fun isLocal(index: Int): Boolean {
        return resolveNameParts(index).third
    }

    fun resolveNameParts(index: Int): Triple<List<String>, List<String>, Boolean> {
        var idx = index
        val packageParts = LinkedList<String>()
        val nameParts = LinkedList<String>()
        var local = 0
        // The walk starts at the leaf and stops when the parent index is -1, so addFirst puts
        // segments in root-to-leaf order.
        while (idx != -1) {
            val proto = qualifiedNames.getQualifiedName(idx)
            val string = strings.getString(proto.shortName)
            val kind =
                proto.kind!!
            if (kind == Kind.CLASS) {
                nameParts.addFirst(string)
            } else if (kind == Kind.PACKAGE) {
                packageParts.addFirst(string)
            } else if (kind == Kind.LOCAL) {
                nameParts.addFirst(string)
                local++
            }
            idx = proto.parentQualifiedName
        }
        return Triple(packageParts, nameParts, local > 0)
    }
}
