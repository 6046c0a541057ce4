/*
 * Asks the user for the runtime permissions listed in the intent and hands the outcome back to the
 * caller as an activity result. onCreate issues the request, and onRequestPermissionsResult copies
 * the permission and grant arrays into the result through finishWithResult. The requestCode field
 * links the two calls. Every path ends with RESULT_OK, so callers tell the outcomes apart by which
 * extras are present.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger

class SimplePermissionsActivity : Activity() {
    /**
     * Defaults to 11, the same fallback used when the intent has no requestCode extra.
     */
    var requestCode = 11

    companion object {
        const val KEY_PERMISSIONS = "permissions"
        const val KEY_REQUEST_CODE = "requestCode"
        const val KEY_GRANT_RESULTS = "grantResults"
    }

    private fun finishWithResult(permissions: Array<out String>?, grantResults: IntArray?) {
        val intent = Intent()
        // Null arrays are left out, so the caller sees no extras when nothing was requested, for
        // example below Android 6.0 or when the permissions extra is missing.
        permissions?.let { intent.putExtra(KEY_PERMISSIONS, it) }
        grantResults?.let { intent.putExtra(KEY_GRANT_RESULTS, it) }
        setResult(RESULT_OK, intent)
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_permissions)
        Logger.d("SimplePermissionsActivity", "SimplePermissionsActivity.onCreate()")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = intent.getStringArrayExtra(KEY_PERMISSIONS)
            requestCode = intent.getIntExtra(KEY_REQUEST_CODE, 11)
            if (permissions != null) {
                requestPermissions(permissions, requestCode)
            } else {
                finishWithResult(null, null)
            }
        } else {
            Logger.d("SimplePermissionsActivity", "Can't request runtime permissions under OS 6.0.")
            finishWithResult(null, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        Logger.d("SimplePermissionsActivity", "onRequestPermissionResult requestCode $requestCode")
        if (requestCode == this.requestCode) {
            finishWithResult(permissions, grantResults)
        }
    }
}
