package com.pridalio.android.ralbedor.auth

import android.view.KeyEvent

/**
 * When isWithdrawn() is true, both toolbar buttons close with a null result instead of the base
 * behaviour.
 */
internal class WebLoginFragment : BaseWebFragment() {

    override fun onLeftButtonClick() {
        if (isWithdrawn()) {
            finishWithResult(null)
            return
        }
        super.onLeftButtonClick()
    }

    override fun onRightButtonClick() {
        if (isWithdrawn()) {
            finishWithResult(null)
            return
        }
        super.onRightButtonClick()
    }

    override fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // Acting only on ACTION_UP means one back press triggers once. The DOWN event returns
        // false and is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onLeftButtonClick()
            return true
        }
        return false
    }
}
