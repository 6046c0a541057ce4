/*
 * Helpers for a web view file chooser: they collect the URIs a picker returned, work out which
 * MIME types to request, turn content URIs into file paths, and copy an image file into the shared
 * MediaStore. getSelectedUris prefers ClipData items and falls back to the platform result parser.
 * getAcceptedMimeTypes feeds either the chooser intent's MIME extra or the page's accept types
 * through resolveMimeTypes. saveToMediaStore depends on a fixed order: it inserts a pending row,
 * copies into it with copyUriContent, and then clears the pending flag. Media scan results are
 * only logged.
 */
package gamebase.webview

import android.content.ClipData
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.pridalio.android.gamebase.base.log.Logger
import androidx.annotation.RequiresApi
import java.io.File

/**
 * Returns the number of bytes copied from this URI into outputUri, or -1 when either stream can't
 * be opened.
 */
internal fun Uri.copyUriContent(context: Context, outputUri: Uri): Long {

    val resolver = context.applicationContext.contentResolver

    val output = resolver.openOutputStream(outputUri)
    val input = resolver.openInputStream(this)

    if (input == null) {
        return -1
    } else if (output != null) {
        return input.use { src ->
            output.use { dst ->
                src.copyTo(dst)
            }
        }
    }
    // Only the output failed to open, so the input stream opened above is closed here before
    // returning.
    input.close()
    return -1
}

// Maps a document, content or file URI to a local file path, or null when it can't be resolved.
internal fun resolveFilePath(context: Context?, uri: Uri?): String? {
    context ?: return null
    uri ?: return null

    if (DocumentsContract.isDocumentUri(context, uri)) {
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and the
            // relative path "DCIM/a.jpg".
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            if ("primary".equals(type, ignoreCase = true)) {
                // Only the primary volume is mapped; other volumes fall through to the final null.
                return "${Environment.getExternalStorageDirectory()}/${split[1]}"
            }
        } else if (isDownloadsDocument(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // Only a numeric document id can be looked up; any other id can't be resolved here.
            val numericId = id.toLongOrNull() ?: return null
            val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), numericId)
            return queryDataColumn(context, contentUri, null, null)
        } else if (isMediaDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            // An unknown media type leaves contentUri null, and queryDataColumn then returns null.
            val contentUri: Uri? = when (type) {
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> null
            }
            val selection = "_id=?"
            // For the id "image:42" this gives the selection argument "42", so the query matches
            // the row with _id 42.
            val selectionArgs = arrayOf(split[1])
            return queryDataColumn(context, contentUri, selection, selectionArgs)
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        // For this authority the last path segment is returned as is, without querying the
        // provider.
        return if (isGooglePhotosUri(uri))
            uri.lastPathSegment
        else
            queryDataColumn(context, uri, null, null)
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        return uri.path
    }
    return null
}

/**
 * Reads the _data column from the first row that matches the selection. It returns null when the
 * cursor is null or has no rows, and the cursor is closed in every case. A provider without a
 * _data column makes getColumnIndexOrThrow throw, and that exception reaches the caller.
 */
internal fun queryDataColumn(context: Context?, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
    context ?: return null
    uri ?: return null
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)
    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs,
                null)
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(columnIndex)
        }
    } finally {
        cursor?.close()
    }
    return null
}

internal fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

internal fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

internal fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

internal fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
}

internal const val TAG = "CameraCaptureUploader"

/**
 * Intent extra key read from the chooser intent in getMimeTypesExtra.
 */
internal const val EXTRA_MIME_TYPES = "android.intent.extra.MIME_TYPES"

internal const val MIME_TYPE_X_WAV = "audio/x-wav"
internal const val MIME_TYPE_WAV = "audio/wav"
internal const val MIME_TYPE_HWP = "application/x-hwp"

/**
 * Rewrites audio/wav to audio/x-wav and appends the HWP type when the page accepts ".hwp". For
 * example, [audio/wav] with accept types [.hwp] gives [audio/x-wav, application/x-hwp].
 */
internal fun resolveMimeTypes(nativeMimeTypes: Array<String>, webAcceptTypes: Array<String>): List<String> =
        nativeMimeTypes.map { mimeType ->
            when (mimeType) {
                MIME_TYPE_WAV -> MIME_TYPE_X_WAV
                else -> mimeType
            }
        }.toMutableList().apply { if (webAcceptTypes.contains(".hwp")) add(MIME_TYPE_HWP) }.toList()

/**
 * Callback for the media scanner, where a null uri means the scan failed.
 */
internal fun logScanResult(pathScanned: String?, uri: Uri?) {
    if (uri != null) {
        Logger.i(TAG, "Scanned $pathScanned -> $uri: Success")
    } else {
        Logger.w(TAG, "Scanned $pathScanned: Failed")
    }
}

/**
 * Asks the media scanner to index this file by its path, with no MIME type given; the outcome is
 * only logged.
 */
internal fun File.scanMediaFile(context: Context) {
    MediaScannerConnection.scanFile(context, arrayOf(toString()), null) { path, uri -> logScanResult(path, uri) }
}

/**
 * Copies the file into a new image row on the primary external volume. The row is marked pending
 * while it is written so that other apps don't read a partial file. Returns true only after both
 * the copy and the reset of the pending flag.
 */
@RequiresApi(VERSION_CODES.Q)
internal fun saveToMediaStore(context: Context, file: File, fileProviderAuthority: String): Boolean {
    val resolver = context.applicationContext.contentResolver
    val media = MediaStore.Images.Media.getContentUri(VOLUME_EXTERNAL_PRIMARY)
    val contentValues = ContentValues()
    contentValues.put(MediaColumns.DISPLAY_NAME, file.name)
    contentValues.put(MediaColumns.IS_PENDING, 1)
    val uriToSave: Uri? = resolver.insert(media, contentValues)
    if (uriToSave == null) {
        return false
    }

    // The file is read through its FileProvider URI. It must therefore lie under a path set up for
    // fileProviderAuthority, or getUriForFile throws before the try block.
    val cachedImageUri: Uri? = FileProvider.getUriForFile(context, fileProviderAuthority, file)
    if (cachedImageUri == null) {
        return false
    }

    try {
        if (cachedImageUri.copyUriContent(context, uriToSave) < 0) {
            return false
        }

        // The values are cleared so that the update only resets IS_PENDING and does not write the
        // display name again.
        contentValues.clear()
        contentValues.put(MediaColumns.IS_PENDING, 0)
        resolver.update(uriToSave, contentValues, null, null)

        return true
    } catch (e: Exception) {
        Logger.w(TAG, "failed to copy to MediaStore : ${e.message}")
    }
    return false
}

/**
 * Below Lollipop, parseResult is not available, so no URIs are returned.
 */
internal fun parseFileChooserResult(resultCode: Int, data: Intent?): Array<Uri>? =
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) null
        else WebChromeClient.FileChooserParams.parseResult(resultCode, data)

/**
 * Gives one URI per clip item, in item order.
 */
internal fun getClipDataUris(data: ClipData): Array<Uri> =
        (0 until data.itemCount).map { data.getItemAt(it).uri }.toTypedArray()

/**
 * A multiple selection arrives as ClipData; when that is null, the single-result parser is used.
 */
internal fun getSelectedUris(data: ClipData?, resultCode: Int, intent: Intent?): Array<Uri>? =
        data?.let { getClipDataUris(it) } ?: parseFileChooserResult(resultCode, intent)

@RequiresApi(VERSION_CODES.LOLLIPOP)
internal fun WebChromeClient.FileChooserParams.getMimeTypesExtra() =
        createIntent()?.getStringArrayExtra(EXTRA_MIME_TYPES)

/**
 * Null params give an empty list. Otherwise the intent's MIME extra is used first, then the page's
 * accept types, then an empty array.
 */
@RequiresApi(VERSION_CODES.LOLLIPOP)
internal fun WebChromeClient.FileChooserParams?.getAcceptedMimeTypes(): List<String> {
    this ?: return emptyList()
    return resolveMimeTypes(
            nativeMimeTypes = getMimeTypesExtra() ?: acceptTypes ?: arrayOf(),
            webAcceptTypes = acceptTypes
    )
}
