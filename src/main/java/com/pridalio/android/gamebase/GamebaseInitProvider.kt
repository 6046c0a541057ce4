/*
 * Activates the Gamebase SDK at app startup from a ContentProvider, which Android creates before
 * the Application's onCreate runs. The provider serves no data, and its query, insert, update,
 * delete and getType methods return 0 or null.
 */
package com.pridalio.android.gamebase

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.log.Logger
import logging.CloudLogger

/**
 * A content provider subclass used to init Gamebase SDK.
 */
@Keep
class GamebaseInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Temporarily change the log level while activating the SDK.
        val loglevel = Logger.getLogLevel()
        // Level 2 is forced only for the activation steps below, after the current level has been
        // saved.
        Logger.setLogLevel(2)
        LogPolicyController.initLogPrefix()
        Logger.d("GamebaseInitProvider", "Try to active Gamebase SDK.")

        val context = context
        if (context != null) {
            CloudLogger.initializeFromManifest(context) { }
            GamebaseCore.getInstance().activeApp(context)
        } else {
            Logger.v("GamebaseInitProvider", "Context should not be null.")
        }

        // The saved level is restored only if the level is still 2 after activation, so a level
        // changed during activation is kept.
        if (Logger.getLogLevel() == 2) {
            Logger.setLogLevel(loglevel)
        }

        return false
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
