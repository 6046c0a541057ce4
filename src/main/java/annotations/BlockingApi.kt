package annotations

/**
 * Marks a call of the ID SDK that waits for a server's answer before its callback runs (source only).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class BlockingApi
