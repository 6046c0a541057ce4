package com.pridalio.android.ralbedor.auth

import android.os.Bundle
import app.ui.BaseFragmentActivity
import app.ui.FragmentHelper

/**
 * The screen that AuthManager starts for a login, an SNS redirect, an identity verification or a
 * withdrawal: it shows the base frame and adds the web login fragment with the intent's extras
 * (authActionType, sns_code, redirect_uri, oauth_verification_token, withdraw_token). A
 * CUSTOM_TAB_LOGIN also gets the login page in the fragment.
 */
class AuthActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FragmentHelper.inflateBaseFrame(this)?.let { setContentView(it) }
        // Only on first creation. After a recreation the fragment manager restores the fragment,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            // Missing extras become an empty Bundle, so the fragment always gets arguments.
            FragmentHelper.addFragment(this, WebLoginFragment(), intent.extras ?: Bundle())
        }
    }
}
