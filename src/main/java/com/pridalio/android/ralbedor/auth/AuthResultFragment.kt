package com.pridalio.android.ralbedor.auth

import android.content.Intent
import app.ui.ToastFragment

/**
 * A screen of AuthActivity that ends it with a result: an error (null for success, see
 * AuthManager.setAuthResult) and an optional result intent.
 */
open class AuthResultFragment : ToastFragment() {

    /** Ends the screen with the error as its result; null is success. */
    fun fail(error: Exception?) {
        finishWithResult(error)
    }

    fun finishWithResult(error: Exception?, result: Intent? = null) {
        // When the fragment is detached, nothing is reported and nothing finishes.
        val activity = activity ?: return
        // The result is set before finish, so it reaches the caller's onActivityResult.
        AuthManager.setAuthResultWithIntent(activity, error, result)
        activity.finish()
    }

    /** Closes the screen without a result (the user cancelled) while it is still attached. */
    fun finishIfAttached() {
        val activity = activity ?: return
        // Skips an activity that is already finishing, so finish is not called twice.
        if (isAdded && !activity.isFinishing) {
            activity.finish()
        }
    }
}
