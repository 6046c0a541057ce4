package api

/**
 * Marks an entry point of the SDK's public API (source only).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ApiEntry
