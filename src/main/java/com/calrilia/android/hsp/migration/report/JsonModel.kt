package com.calrilia.android.hsp.migration.report

/**
 * Base class for migration report data models; serializes itself to JSON
 * through {@link GsonHelper}.
 */
open class JsonModel {

    /**
     * Serializes this model to its JSON string representation.
     */
    fun toJsonString(): String {
        // Every subclass goes through GsonHelper, so toString below produces the same JSON.
        return GsonHelper.toJson(this)
    }

    override fun toString(): String {
        return this.toJsonString()
    }
}
