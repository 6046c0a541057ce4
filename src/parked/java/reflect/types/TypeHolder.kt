/*
 * Holds a single instance of an anonymous subclass of a_3 with the type argument Any.
 */
package reflect.types

internal val objectTypeReference = object : kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3<Any>() { }
