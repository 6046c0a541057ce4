package com.pridalio.android.logger;

import java.util.HashMap;

/**
 * The log record of the SDK's earlier versions, under its old name, so that the log files that
 * they stored (filesDir/toast/logger) can still be read and migrated. A file whose records do
 * not read as this class is logged and dropped by the migrator.
 */
public class LogData extends HashMap<String, Object> {
}
