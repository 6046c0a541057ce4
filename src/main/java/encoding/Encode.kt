package encoding

import java.net.URLEncoder

/**
 * The text URL-encoded as UTF-8 (a space becomes "+").
 */
fun String.encode(): String = URLEncoder.encode(this, "utf-8")
