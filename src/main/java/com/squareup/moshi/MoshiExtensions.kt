/*
 * Adds reified Kotlin-type helpers to Moshi. Adapters are looked up by KType and wrapped so that
 * the type's nullability decides whether a JSON null is accepted or rejected.
 */
package com.squareup.moshi

import json.adapters.NonNullJsonAdapter
import json.adapters.NullSafeJsonAdapter
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Returns a [JsonAdapter] for [T].
 * JsonAdapter的扩展方法
 */
@ExperimentalStdlibApi
public inline fun <reified T> Moshi.adapter(): JsonAdapter<T> = adapter(typeOf<T>())

/**
 * 由ktype去生成一个JsonAdapter
 */
@ExperimentalStdlibApi
public fun <T> Moshi.adapter(ktype: KType): JsonAdapter<T> {
  // adapter(type: Type)是Moshi类里实现的方法
  var result: JsonAdapter<T> = adapter(ktype.javaType)
  // 如果JsonAdapter尚未包装，根据类型是否可空对JsonAdapter进行包装
  if (!(result is NullSafeJsonAdapter || result is NonNullJsonAdapter)) {
    // For example, String? gets a nullSafe adapter that yields null for a JSON null, while String
    // gets a nonNull adapter that throws on one.
    result =
      if (ktype.isMarkedNullable) {
        result.nullSafe()
      } else {
        result.nonNull()
      }
  }
  return result
}

/**
 * Adds [adapter] for reified type [T].
 */
@ExperimentalStdlibApi
public inline fun <reified T> Moshi.Builder.addAdapter(adapter: JsonAdapter<T>): Moshi.Builder =
  add(typeOf<T>().javaType, adapter)
