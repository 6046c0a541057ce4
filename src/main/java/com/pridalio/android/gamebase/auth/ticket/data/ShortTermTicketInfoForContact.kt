package com.pridalio.android.gamebase.auth.ticket.data

/**
 * A short-term ticket that the caller already holds for the contact page, with the purpose it was
 * issued for and its user.
 */
data class ShortTermTicketInfoForContact(val ticket: String, val purpose: String, val userId: String)
