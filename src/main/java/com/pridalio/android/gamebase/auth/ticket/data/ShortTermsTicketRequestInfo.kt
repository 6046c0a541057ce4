/*
 * An immutable request value with user id, purpose and expiry, whose toString delegates to the
 * inherited toJsonString.
 */
package com.pridalio.android.gamebase.auth.ticket.data

import com.pridalio.android.gamebase.base.ValueObject

data class ShortTermsTicketRequestInfo(
    val userId: String,
    val purpose: String,
    val expiresIn: Int
) : ValueObject() {

    override fun toString(): String = toJsonString()
}
