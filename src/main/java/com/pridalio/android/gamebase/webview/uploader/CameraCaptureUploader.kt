/*
 * Lets a WebView file chooser take a new photo with the system camera app. onShowFileChooser first
 * checks for a camera and, when the camera can be used, creates an empty JPEG target with
 * createImageUri and starts ACTION_IMAGE_CAPTURE under request code 38602. Otherwise it asks for
 * CAMERA with request code 10, and onRequestPermissionsResult resumes the same steps when the
 * permission is granted. onActivityResult hands pendingUri to the WebView callback, or null when
 * the capture is cancelled. The fields filePathCallback, pendingUri and photoFile carry state
 * between these calls, and photoFile is set as a side effect of createImageUri.
 */
package com.pridalio.android.gamebase.webview.uploader

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.core.content.FileProvider

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.webview.WebViewActivity.CancelListener
import com.pridalio.android.gamebase.webview.WebViewActivity.TitleListener

import permission.PermissionRequester

import androidx.annotation.RequiresApi

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 카메라를 관리합니다.
 *
 * @param context Context
 * @param uploadListener CancelListener
 * @param permissionErrorListener TitleListener
 * @constructor
 */
@Suppress("UNNECESSARY_SAFE_CALL")
class CameraCaptureUploader(
    context: Context,
    uploadListener: CancelListener,
    permissionErrorListener: TitleListener
) : FileUploader(context, uploadListener, permissionErrorListener) {

    companion object {
        private const val TAG = "CameraCaptureUploader"
    }

    /*** 사진을 찍고 임시로 저장할 콜백 저장 변수  */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Content URI from createImageUri: the camera app writes into it, and onActivityResult returns
     * it to the WebView.
     */
    var pendingUri: Uri? = null

    /**
     * File behind pendingUri, kept so that a cancelled capture can delete it.
     */
    var photoFile: File? = null

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        // Without any camera the feature constant goes to permissionErrorListener, and the WebView
        // callback is answered with null so the pending chooser request is resolved.
        if (!hasCameraFeature()) {
            Logger.d(TAG, "CAMERA not exist")
            permissionErrorListener.onTitleReceived(PackageManager.FEATURE_CAMERA_ANY)
            cancelUpload(filePathCallback)
            return
        }
        Logger.d(TAG, "CameraCaptureUploader.upload()")
        // Stored because the permission path continues in onRequestPermissionsResult, which gets
        // no callback parameter and reads this field instead.
        this.filePathCallback = filePathCallback
        if (canUseCamera(activity)) {
            pendingUri = createImageUri(activity)
            // createImageUri returns null only when external storage is not mounted.
            if (pendingUri == null) {
                Logger.w(TAG, "external storage is currently not available.")
                cancelUpload(filePathCallback)
                return
            }
            launchCamera(activity, pendingUri)
        } else {
            // From M on, CAMERA is a runtime permission and the answer arrives in
            // onRequestPermissionsResult under code 10. Before M it is granted at install, so a
            // denied state cannot change and the request is ended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionRequester.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 10)
            } else {
                permissionErrorListener.onTitleReceived(Manifest.permission.CAMERA)
                cancelUpload(filePathCallback)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            10 -> {
                // Only one permission is requested, so the first entry decides the outcome.
                if (isCameraGranted(grantResults)) {
                    Logger.d(TAG, "onRequestPermissionResult: cameraPermissionGranted!")
                    pendingUri = createImageUri(activity)
                    launchCamera(activity, pendingUri)
                } else {
                    // 사진을 찍지 않으면 이미 위에서 set한 uploadListener과 WebView의 FilePathCallback을 초기화해 준다.
                    permissionErrorListener.onTitleReceived(Manifest.permission.CAMERA)
                    // This is the field stored in onShowFileChooser, since this method has no
                    // callback parameter.
                    cancelUpload(filePathCallback)
                }
            }
            else -> return
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        filePathCallback: ValueCallback<Array<Uri>>?
    ) {
        // Any request code other than the one used in launchCamera is ignored.
        when (requestCode) {
            38602 -> {
                // On cancel or failure the target file is deleted, so onDismiss, which collects
                // files by FILE_PREFIX, does not later copy an empty photo.
                if (resultCode != Activity.RESULT_OK) {
                    cancelUpload(filePathCallback)
                    Logger.d(TAG, "Upload cancel. remove temp file $pendingUri")
                    photoFile?.delete()
                    photoFile = null
                } else {
                    // On success the WebView gets a one-element array holding pendingUri. The file
                    // stays in the pictures directory, where onDismiss later finds it.
                    if (pendingUri == null) {
                        filePathCallback?.onReceiveValue(null)
                    } else {
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(arrayOf(pendingUri!!))
                        }
                    }
                    uploadListener.onCancel()
                }
            }
        }
    }

    private fun launchCamera(activity: Activity, imageUri: Uri?) {
        val intentCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // These flags let the camera app write to the FileProvider URI, which it could not open
        // otherwise.
        intentCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intentCapture, 38602)
    }

    private fun cancelUpload(filePathCallback: ValueCallback<Array<Uri>>?) {
        filePathCallback?.onReceiveValue(null)
        uploadListener.onCancel()
    }

    /**
     * An empty result array, which Android returns when the request is interrupted, counts as
     * denied.
     */
    private fun isCameraGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createImageUri(context: Context): Uri? {
        // The name is FILE_PREFIX followed by the current time as yyyyMMdd_HHmmss and then ".jpg".
        // FILE_PREFIX is inserted by the string template before format fills %s.
        val newPictureName = String.format(Locale.US, "$FILE_PREFIX%s.jpg",
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()))
        return if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            null
        } else {
            // The app-specific pictures directory is shared with onDismiss. The URI uses the
            // authority resolved in FileUploader, so the file must lie in a path that the provider
            // exposes.
            val photoFileDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(photoFileDirectory, newPictureName)
            Logger.d(TAG, "create File ${file.absolutePath}")
            photoFile = file
            FileProvider.getUriForFile(context, authority, file)
        }
    }

    /**
     * 카메라를 바로 사용할 수 있는지 여부를 리턴합니다.
     * (매니페스트에 카메라 퍼미션이 없거나 이미 허용된 경우 true)
     *
     * @return Boolean
     */
    private fun canUseCamera(context: Context): Boolean {
        // If the manifest does not request CAMERA, no runtime check applies and the camera counts
        // as usable.
        if (!PermissionsUtil.containsRequestedPermission(context, Manifest.permission.CAMERA)) {
            return true
        }
        return if (PermissionsUtil.isPermissionGranted(context, Manifest.permission.CAMERA)) {
            true
        } else false
    }

    /**
     * FEATURE_CAMERA_ANY is true for a front, back or external camera.
     */
    private fun hasCameraFeature(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
}
