/*
 * Gathers helpers for a screen that hosts a WebView: it turns a lost render process into a small
 * report map, shows a localized alert for a missing permission or camera, and switches a window
 * between edge-to-edge fullscreen and the default cutout layout. The object keeps no fields, so
 * its methods can be called in any order. Dialog text comes from GamebaseSystemInfo's language
 * lookup.
 */
package gamebase.webview

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.R

import androidx.annotation.RequiresApi

import androidx.annotation.Nullable

object ActivityHelper {

    @Nullable
    @RequiresApi(Build.VERSION_CODES.O)
    fun collectRenderCrashInfo(view: WebView?, detail: RenderProcessGoneDetail): Map<String, Any?>? {
        // A null view returns null and nothing is reported; otherwise the map holds exactly three
        // string entries.
        if (view == null) {
            return null
        }

        val wvPackage = WebView.getCurrentWebViewPackage()
        // If there is no current WebView package, both fields become "" rather than null.
        val strPackage = wvPackage?.packageName ?: ""
        val strVersion = wvPackage?.versionName ?: ""
        // didCrash() true means the renderer crashed on its own. False is reported as a system
        // kill.
        val strCause = when (detail.didCrash()) {
            true -> "render process crashed"
            false -> "killed by system (most likely low memory)"
        }

        return HashMap<String, Any?>().apply {
            put("packageName", strPackage)
            put("versionName", strVersion)
            put("cause", strCause)
        }
    }

    fun showPermissionDialog(activity: Activity, permission: String?) {
        // The same value is matched against manifest permission names and the camera feature
        // constant, so callers can pass either. Null or any other string gets the general message.
        val warningMessage = when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                GamebaseSystemInfo.getInstance().gamebaseLanguage
                    .getLocalizedStringValue("gamebase_base_webview_cs_photo_upload_no_authorization")
            }
            Manifest.permission.CAMERA -> {
                GamebaseSystemInfo.getInstance().gamebaseLanguage
                    .getLocalizedStringValue("gamebase_base_webview_cs_camera_upload_no_authorization")
            }
            PackageManager.FEATURE_CAMERA_ANY -> {
                GamebaseSystemInfo.getInstance().gamebaseLanguage
                    .getLocalizedStringValue("gamebase_base_webview_no_camera")
            }
            else -> {
                GamebaseSystemInfo.getInstance().gamebaseLanguage
                    .getLocalizedStringValue("gamebase_base_webview_no_general_permission")
            }
        }
        val ok = GamebaseSystemInfo.getInstance().gamebaseLanguage
            .getLocalizedStringValue("common_ok_button")

        // The OK button uses dismissDialog through a function reference, because its signature
        // matches DialogInterface.OnClickListener.
        AlertDialog.Builder(activity, R.style.GamebaseTheme_Dialog)
            .setMessage(warningMessage)
            .setPositiveButton(ok, ::dismissDialog)
            .show()
    }

    fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    fun applyFullScreen(allowOrientationChange: Boolean, fullscreen: Boolean, window: Window) {
        // When orientation change is not allowed, the fullscreen argument is ignored and the
        // window stays as it is.
        if (!allowOrientationChange) {
            return // do nothing
        }

        // Below API 28 nothing changes, since layoutInDisplayCutoutMode only exists from P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }

        if (fullscreen) {
            // Short-edges mode draws content into the cutout area. FLAG_LAYOUT_NO_LIMITS lets the
            // window extend past the screen bounds.
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )

            val decorView = window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ only the navigation bars are hidden, and they come back briefly on a
                // swipe. A null controller leaves the bars unchanged.
                val controller = window.insetsController
                if (controller != null) {
                    controller.hide(WindowInsets.Type.navigationBars())
                    controller.systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // noinspection deprecation
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else {
            // restore default
            val attrs = window.attributes
            // The attributes are assigned back so that the window applies the restored cutout
            // mode.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            window.attributes = attrs
        }
    }

}
