/*
 * Base class for the WebView upload handlers. It holds the context and the two listeners and reads
 * the FileProvider authority from the manifest once, at construction. Subclasses implement the
 * three callbacks that the host activity forwards: onShowFileChooser starts a request, and
 * onRequestPermissionsResult and onActivityResult finish it. onDismiss runs on an IO coroutine and
 * moves leftover camera files, those named with FILE_PREFIX, into shared media.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.core.content.FileProvider

import com.pridalio.android.gamebase.result.CoroutineLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity.CancelListener
import com.pridalio.android.gamebase.webview.WebViewActivity.TitleListener

import gamebase.webview.saveToMediaStore
import gamebase.webview.scanMediaFile

import androidx.annotation.RequiresApi

import java.io.File

import kotlinx.coroutines.Dispatchers

/**
 *
 * @param context Context
 * @param uploadListener CancelListener
 * @param permissionErrorListener TitleListener
 * @constructor
 */
@Suppress("UNNECESSARY_SAFE_CALL")
abstract class FileUploader(
    protected val context: Context,
    protected val uploadListener: CancelListener,
    protected val permissionErrorListener: TitleListener
) {
    companion object {
        private const val TAG = "FileUploader"
        /**
         * Shared naming rule: CameraCaptureUploader names its photos with this prefix, and
         * onDismiss selects files by it.
         */
        const val FILE_PREFIX = "img_gamebase_"
    }

    /**
     * Used by subclasses for FileProvider.getUriForFile and by saveToMediaStore.
     */
    protected val authority: String

    init {
        authority = resolveAuthority(context)
    }

    private fun resolveAuthority(context: Context): String {
        // Looks up the manifest entry of the androidx FileProvider class itself. If it is not
        // declared, getProviderInfo throws NameNotFoundException and construction fails.
        val componentName = ComponentName(context, FileProvider::class.java)
        val providerInfo = context.packageManager.getProviderInfo(
            componentName,
            PackageManager.GET_META_DATA
        )
        return providerInfo.authority
    }
    fun onDismiss(context: Context) {
        Logger.d(TAG, "onDismiss()")
        // Listing and copying files is blocking work, so it runs on Dispatchers.IO and not on the
        // caller's thread.
        CoroutineLauncher.launchOn(Dispatchers.IO) {
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED != state) { /* sd카드 또는 외부 저장소가 마운트되었는가를 체크한다 */
                Logger.w(TAG, "Media not mounted, can not access to External storage.")
            } else {
                val directory: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                // return@launchOn ends only this coroutine block.
                if (directory == null) return@launchOn
                // listFiles returns null on an I/O error, and the safe calls then skip all
                // processing.
                directory.listFiles()?.filter {
                    it.name.startsWith(FILE_PREFIX)
                }?.let {
                    it.forEach { mediaFile ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Q on, the file is copied into MediaStore and deleted only when
                            // the copy succeeds, so a failed copy stays for the next dismiss.
                            // Before Q it is only scanned in place and kept.
                            if (saveToMediaStore(context, mediaFile, authority)) {
                                Logger.d(TAG, "Copy to mediaStore success. remove temp file ${mediaFile.name}")
                                mediaFile.delete()
                            }
                        } else {
                            mediaFile.scanMediaFile(context)
                        }
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    abstract fun onShowFileChooser(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    )

    abstract fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    abstract fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    )
}
