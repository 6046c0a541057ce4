package com.pridalio.android.gamebase.contact

/**
 * The customer service type that the console sets (launching's csType): TOAST and GAMEBASE pages
 * take a ticket and the SDK's parameters, CUSTOM a page of the game's own; NONE when none is set,
 * NOT_DEFINED for a type the SDK does not know.
 */
enum class ContactUrlType {
    TOAST,
    GAMEBASE,
    CUSTOM,
    /**
     * NONE means no type was set; NOT_DEFINED means a type the SDK does not know.
     */
    NONE,
    NOT_DEFINED
}
