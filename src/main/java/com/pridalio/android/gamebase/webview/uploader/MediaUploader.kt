/*
 * Lets a WebView file chooser pick existing images, videos or audio. onShowFileChooser builds a
 * chooser intent from the WebView's FileChooserParams and adds the accepted MIME types. It starts
 * the photo picker when available, otherwise an ACTION_OPEN_DOCUMENT intent, both under request
 * code 38601. onActivityResult turns the returned data into a URI array for the WebView callback.
 * No runtime permission is involved, so onRequestPermissionsResult does nothing.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.WebViewActivity.CancelListener
import com.pridalio.android.gamebase.webview.WebViewActivity.TitleListener

import gamebase.webview.getAcceptedMimeTypes
import gamebase.webview.getSelectedUris

import picker.PickerContracts

import androidx.annotation.RequiresApi

/**
 * 미디어(이미지, 비디오, 오디오)를 관리합니다.
 *
 * @param context Context
 * @param uploadListener CancelListener
 * @param permissionErrorListener TitleListener
 * @constructor
 */
@Suppress("UNNECESSARY_SAFE_CALL")
class MediaUploader(
    context: Context,
    uploadListener: CancelListener,
    permissionErrorListener: TitleListener
) : FileUploader(context, uploadListener, permissionErrorListener) {

    companion object {
        private const val TAG = "MediaUploader"
    }

    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Kept so that createDocumentIntent can reuse the MIME types stored in it.
     */
    var pickerIntent: Intent? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        Logger.d(TAG, "MediaUploader.upload()")
        this.filePathCallback = filePathCallback
        pickerIntent = fileChooserParams?.createIntent()
        // The accepted types are read through an extension that takes the nullable params
        // directly.
        val types: List<String> = fileChooserParams.getAcceptedMimeTypes()
        val acceptedMimeTypes = types.toTypedArray()

        // EXTRA_MIME_TYPES is set only when the page declared accepted types, so an empty list
        // leaves the intent's own type filter unchanged.
        if (acceptedMimeTypes.isNotEmpty()) {
            pickerIntent?.putExtra(Intent.EXTRA_MIME_TYPES, acceptedMimeTypes)
        }
        if (PickerContracts.PickMedia.isPhotoPickerAvailable(activity)) {
            Logger.i(TAG, "photoPicker is available.")
            // The request code must match the one checked in onActivityResult.
            activity.startActivityForResult(pickerIntent, 38601)
        } else {
            Logger.i(TAG, "photoPicker not available.")
            activity.startActivityForResult(createDocumentIntent(), 38601)
        }
    }

    /**
     * This uploader never requests permissions, so there is no result to handle.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // nothing
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        when (requestCode) {
            38601 -> {
                // A cancelled picker or missing result data answers the WebView with null, so its
                // request is resolved.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    cancelUpload(filePathCallback)
                } else {
                    // clipData is passed along with the intent, so multiple selections as well as
                    // a single data URI can be collected.
                    val selectedUris = getSelectedUris(intent.clipData, resultCode, intent)
                    filePathCallback?.onReceiveValue(selectedUris)
                    // onCancel is called after delivery in both outcomes, so the listener is told
                    // the request is finished.
                    uploadListener.onCancel()
                }
            }
        }
    }


    private fun cancelUpload(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCallback?.onReceiveValue(null)
        uploadListener.onCancel()
    }

    private fun createDocumentIntent(): Intent {
        // 포토 피커를 쓸 수 없을 때 사용할 문서 선택 intent를 만든다
        val types = pickerIntent?.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)
        val documentPickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        documentPickerIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // A wildcard type combined with EXTRA_MIME_TYPES lets the document picker filter by
        // several types at once.
        documentPickerIntent.setType("*/*")
        if (types != null && types.isNotEmpty()) {
            documentPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, types)
        }
        return documentPickerIntent
    }
}
