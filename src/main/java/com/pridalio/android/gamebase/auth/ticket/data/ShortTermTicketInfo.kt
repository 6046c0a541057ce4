package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

data class ShortTermTicketInfo(
    val ticket: String?
) : ValueObject() {

    /**
     * toString emits the JSON form from ValueObject, so logging shows serialized fields rather
     * than the data class default.
     */
    override fun toString(): String = toJsonString()

    companion object {

        // Returns null when the JSON is missing or cannot be parsed.
        @JvmStatic
        fun from(json: String?): ShortTermTicketInfo? {
            return try {
                json?.let { fromJson(it, ShortTermTicketInfo::class.java) }
            } catch (ignored: Exception) {
                null
            }
        }
    }
}
