/*
 * Adds reads of protobuf message extensions that return null for an absent extension or an index
 * past the end, instead of leaving the presence check to each caller.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, T>,
): T? {
    return if (hasExtension(extension)) getExtension(extension) else null
}

fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getRepeatedExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>,
    index: Int,
): T? {
    // Only an index at or above the extension's element count yields null; smaller indexes go
    // straight to getExtension.
    return if (index < getExtensionCount(extension))
        getExtension(
            extension,
            index,
        )
    else null
}
