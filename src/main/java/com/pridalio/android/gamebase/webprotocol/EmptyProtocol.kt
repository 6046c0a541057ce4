/*
 * Declares an empty class with no members or behaviour.
 */
package com.pridalio.android.gamebase.webprotocol

class EmptyProtocol
