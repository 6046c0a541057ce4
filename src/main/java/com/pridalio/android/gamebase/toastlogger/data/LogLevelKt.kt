/*
 * Maps a core log level to LogLevel, keeping its name and priority.
 */
@file:JvmName("LogLevelKt")

package com.pridalio.android.gamebase.toastlogger.data

import core.LogLevel as CoreLogLevel

internal fun CoreLogLevel.toGbLogLevel(): LogLevel = LogLevel(this.name(), this.priority)
