package com.pridalio.android.gamebase.util

/**
 * Chooses how paths descend: ARRAY when the next segment is "[]".
 */
enum class JsonChildType {

    /**
     * Default json child type.
     */
    OBJECT,

    /**
     * The child object is json array with json objects.
     */
    ARRAY,
    ;
}
