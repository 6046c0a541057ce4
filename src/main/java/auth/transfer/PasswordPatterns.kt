/*
 * Defines the characters a transfer-account password may contain.
 */
package auth.transfer

internal object PasswordPatterns {

    const val PASSWORD_PATTERN = "[a-zA-Z0-9!@#\$%^&*()_+\\-=~]*"
}
