package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.webkit.WebChromeClient
import com.pridalio.android.gamebase.webview.WebViewActivity.CancelListener
import com.pridalio.android.gamebase.webview.WebViewActivity.TitleListener

/**
 * Picks the uploader for a web page's file chooser: a page that asks for a capture
 * (`<input capture>`) gets the camera, any other the media picker.
 */
object FileUploaderFactory {
    @JvmField
    val factory: FileUploaderFactory = this

    fun create(
        activity: Activity,
        fileChooserParams: WebChromeClient.FileChooserParams?,
        uploadListener: CancelListener,
        permissionErrorListener: TitleListener
    ): FileUploader =
        if (fileChooserParams?.isCaptureEnabled == true) {
            CameraCaptureUploader(activity, uploadListener, permissionErrorListener)
        } else {
            MediaUploader(activity, uploadListener, permissionErrorListener)
        }
}
