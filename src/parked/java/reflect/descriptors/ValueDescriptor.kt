/*
 * Declares a descriptor that also extends i0_2 and reports its ValueType.
 */
package reflect.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2
import types.ValueType

interface ValueDescriptor : i0_2 {
    fun getValueType(): ValueType
}
