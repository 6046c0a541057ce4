package util

/**
 * Finds the authentication code in the text of an SMS: its first run of 4 to 8 digits.
 */
object SmsCodeParser {
    /**
     * The lookarounds reject slices of longer numbers: "123456789" gives null, not "12345678".
     */
    private val CODE = Regex("(?<!\\d)\\d{4,8}(?!\\d)")

    @JvmStatic
    fun extractAuthCode(message: String): String? = CODE.find(message)?.value
}
