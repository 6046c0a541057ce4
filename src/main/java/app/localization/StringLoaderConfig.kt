package app.localization

import java.nio.charset.Charset

object StringLoaderConfig {
    /**
     * The charset used to load the localized string resource file.
     */
    val charset: Charset = Charset.forName("UTF-8")

    /**
     * This is not referenced by the loaders shown here.
     */
    const val timeoutMillis: Long = 3000
}
