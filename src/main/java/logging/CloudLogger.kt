package logging

/**
 * The Gamebase logger module under the name that GamebaseInitProvider calls
 * (CloudLogger.initializeFromManifest).
 */
typealias CloudLogger = gamebase.cynovio.CynoVioToastLogger
