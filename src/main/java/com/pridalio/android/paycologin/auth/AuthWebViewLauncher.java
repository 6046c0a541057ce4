/*
 * Opens PaycoLoginAuthWebViewActivity for one of three flows (service agreement, join or login).
 * It tags the Intent with the AuthActionType and starts it for a result under that flow's request
 * code from AuthCallbackRequestCodeOffset. The calling activity's onActivityResult can then tell
 * which flow finished.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;

public class AuthWebViewLauncher {

	public static final String TAG = "g";

	public static void startAgreement(Activity activity, ProvisionTokenInfo provisionTokenInfo) {
		Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
		intent.putExtra(AuthConstants.EXTRA_AUTH_ACTION_TYPE, AuthActionType.SERVICE_AGREEMENT);
		intent.putExtra(AuthConstants.EXTRA_PROVISION_TOKEN_INFO, provisionTokenInfo);
		// REORDER_TO_FRONT brings an existing instance of the web view activity in the task to the
		// front instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.AGREEMENT.getRequestCode());
	}

	public static void startJoin(Activity activity) {
		Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
		intent.putExtra(AuthConstants.EXTRA_AUTH_ACTION_TYPE, AuthActionType.JOIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.JOIN.getRequestCode());
	}

	public static void startLogin(Activity activity) {
		Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
		intent.putExtra(AuthConstants.EXTRA_AUTH_ACTION_TYPE, AuthActionType.LOGIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.LOGIN.getRequestCode());
	}
}
