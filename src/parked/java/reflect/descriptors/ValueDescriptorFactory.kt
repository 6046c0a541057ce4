/*
 * Declares one method that builds a ValueDescriptor for a given ValueType.
 */
package reflect.descriptors

import types.ValueType

interface ValueDescriptorFactory {
    fun create(type: ValueType): ValueDescriptor
}
