/*
 * Keeps the old KotlinJsonAdapterFactory name working as a Moshi adapter factory by passing every
 * create call to a ReflectiveAdapterFactory.
 */
package com.squareup.moshi

import java.lang.reflect.Type
import reflect.ReflectiveAdapterFactory

/**
 * Deprecated [JsonAdapter.Factory] that delegates to [ReflectiveAdapterFactory].
 */
@Deprecated(
  message = "this moved to avoid a package name conflict in the Java Platform Module System.",
  replaceWith = ReplaceWith(
    expression = "com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory",
    imports = [],
  ),
)
class KotlinJsonAdapterFactory : JsonAdapter.Factory {
  private val delegate = ReflectiveAdapterFactory()

  override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
    // Whatever the delegate returns, including null for a type it does not handle, is returned
    // unchanged.
    return delegate.create(type, annotations, moshi)
  }
}
