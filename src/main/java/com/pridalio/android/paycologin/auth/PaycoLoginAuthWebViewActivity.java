/*
 * Runs the PAYCO login, sign-up or service-agreement web flow, in a Custom Tab or an embedded
 * WebView, and turns the redirect back to the app into an activity result. onCreate builds the
 * target URL and a random state in prepareAuthUrl, then launchCustomTab or the WebView opens it.
 * Redirects arrive through WebClient.shouldOverrideUrlLoading or, from the Custom Tab, as a deep
 * link in onNewIntent. Both feed handleAuthCallback, which checks state and calls
 * requestUserToken, or handleTermsCallback. launchStatus and newIntentReceived let onResume close
 * the screen when the user leaves the Custom Tab without a callback. Page paths decide which
 * permissions are requested, and the phone number or an SMS code is filled into the page through
 * JavaScript.
 */
package com.pridalio.android.paycologin.auth;

import res.R;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import app.galdelio.PaycoUrlProvider;
import app.galdelio.ProvisionUrls;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import java.util.Locale;

import ui.DialogBuilder;
import ui.JsDialog;

import util.CipherFactory;
import util.DeviceInfo;
import util.JsBridge;
import util.LocaleHelper;
import util.NetworkUtils;
import util.PhoneFormatter;
import util.Preconditions;
import util.SdkVersionFormatter;
import util.SmsCodeValidator;
import util.StringUtils;
import util.UuidGenerator;

public class PaycoLoginAuthWebViewActivity extends AuthBaseActivity {

    public static final String TAG = PaycoLoginAuthWebViewActivity.class.getSimpleName();

    /**
     * Kept so onDestroy can dismiss a JavaScript alert or confirm that is still showing.
     */
    public JsDialog dialog;
    public WebView webView = null;
    public String url = "";
    public LangType langType = LangType.KOREAN;
    public AuthActionType actionType = null;
    /**
     * Created in prepareAuthUrl and compared with the "state" query parameter of the login
     * redirect in handleAuthCallback.
     */
    public String state = "";
    /**
     * Name of the page's JavaScript function, taken from a phone-number callback URL and used
     * later by fillPhoneNumber, possibly after a permission prompt.
     */
    public String jsCallback;
    public ProvisionTokenInfo tokenInfo = null;
    public TitleMenuView titleMenuView;

    /**
     * Set by onNewIntent so finishIfLaunched does not close the activity once a deep-link callback
     * has arrived.
     */
    public boolean newIntentReceived = false;

    public final int customTabsRequestCode = 0x21a;
    /**
     * The low twelve bits of the base are zero, so the offsets below only set low bits.
     * onRequestPermissionsResult uses masks to recognise its own codes and to tell phone requests
     * from SMS-only ones.
     */
    public static final int PERMISSION_REQUEST_BASE = 0xa443000;
    public static final int PERMISSION_REQUEST_PHONE = PERMISSION_REQUEST_BASE + 1;
    public static final int PERMISSION_REQUEST_SMS = PERMISSION_REQUEST_BASE + 2;

    /**
     * Failure result code passed to finishWithError and requestUserToken: LOGIN_FAIL or JOIN_FAIL
     * after prepareAuthUrl, and 0 for the service-agreement flow.
     */
    public int resultCode = 0;
    public CustomTabsLaunchStatus launchStatus = CustomTabsLaunchStatus.DEFAULT;
    /**
     * True while a permission prompt started by onPageStarted is open, so page loads during the
     * prompt do not ask again.
     */
    public boolean permissionPending = false;

    private void finishIfLaunched() {
        // web 화면, custom tabs 에서 뒤로가기를 눌러서 딥링크 콜백이 불리지 않고 종료되었다면 activity 를 종료한다.
        // * 딥링크 콜백은 실패나 성공이나 동일하게 불린다.
        if (newIntentReceived || launchStatus != CustomTabsLaunchStatus.LAUNCH_FINISHED) {
            return;
        }
        finish();
    }

    // 전화번호 요청 콜백이면 전화번호를 채운다.
    public final void handleCallbackUrl(String url) {
        Uri uri = Uri.parse(url);

        // Only the phone-number host is handled. Other callback URLs routed here, such as the
        // SMS-info one, are ignored.
        if (AuthConstants.METHOD_GET_PHONE_NUMBER.equals(uri.getHost())) {
            this.jsCallback = uri.getQueryParameter(AuthConstants.PARAM_CALLBACK);

            // Without the permission the callback name is still stored, so a later grant in
            // onRequestPermissionsResult can fill the number.
            if (Preconditions.hasPermission(this, Preconditions.getPhonePermission(getApplicationContext()))) {
                fillPhoneNumber();
            }
        }
    }

    public final void fillSmsInfo(String smsContent) {
        // The code is placed inside a double-quoted JavaScript string literal, and "0" is passed
        // as the first argument to the page's fillSmsInfo.
        String script = String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");",  smsContent);
        webView.loadUrl(script);
    }

    /**
     * Example: a body "[PAYCO] ... [123456]" gives startIdx just after the last "[" and endIdx at
     * the last "]", extracting "123456". It is filled only if the validator accepts it and the
     * sender equals the fixed number string.
     */
    public final void handleSmsText(String body, String sender) {
        if (StringUtils.isNotEmpty(body) && body.contains("[PAYCO]")) {
            // 마지막 대괄호 안의 인증번호를 추출한다.
            final int startIdx = body.lastIndexOf("[") + 1;
            final int endIdx = body.lastIndexOf("]");
            // Catches bodies whose last "]" comes before their last "[", for which substring would
            // throw.
            if (endIdx < startIdx) {
                return;
            }
            final String smsContent = body.substring(startIdx, endIdx);
            if (SmsCodeValidator.isValidCode(smsContent) && sender.equals("15550100")) {
                fillSmsInfo(smsContent);
            }
        }
    }

    public final void parseSmsMessages(Intent intent) {
        if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            return;
        }

        String sender;
        String smsBody;
        String content = "";
        SmsMessage[] messages = null;
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Standard SMS broadcast extras carry the raw PDUs under "pdus"; each is decoded into one
        // SmsMessage part.
        final Object[] pduObjs = (Object[]) bundle.get("pdus");
        if (pduObjs == null) {
            return;
        }

        messages = new SmsMessage[pduObjs.length];
        for (int i = 0; i < pduObjs.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) pduObjs[i]);
        }

        for (SmsMessage message: messages) {
            smsBody = message.getMessageBody().trim();
            // Parts of a multi-part message are joined in order, and the text so far is checked
            // after each part, so a code split across parts is still found once the last part is
            // appended.
            content += smsBody;
            sender = message.getDisplayOriginatingAddress().trim();
            handleSmsText(content, sender);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so SMS codes are only taken while this
     * screen is in the foreground.
     */
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            parseSmsMessages(intent);
        }
    };

    public final void clearHistoryIfNotBack(final WebView webView, final String url) {
        String isBackButton = null;
        try {
            final Uri uri = Uri.parse(url);
            isBackButton = uri.getQueryParameter("isBackButton");
        } catch (Exception e) {
            final String errorMessage = e.getMessage() + "|| Error URL=" + url;
            Logger.errorWithException(TAG, errorMessage, e);
        }

        // The page asks for this via "isBackButton=false" in its URL; history is cleared so the
        // back key cannot return to earlier pages of the flow.
        if (isBackButton != null && isBackButton.trim().equalsIgnoreCase("false")) {
            webView.clearHistory();
        }
    }

    public final void setTitleText(@NonNull String titleText) {
        final String errorText = LocaleHelper.getLocalizedString(this, langType, R.string.com_pridalio_android_paycologin_webview_error);
        // A page whose title equals the localized error text shows the client ID in the title bar
        // instead.
        if (errorText.equals(titleText.trim())) {
            titleMenuView.setCenterTitle(AuthConfig.getClientId());
        } else {
            titleMenuView.setCenterTitle(titleText.trim());
        }
    }

    public class WebClient extends WebViewClient {

        public final boolean matchesPath(@NonNull final String url, @NonNull final String expectedPath) {
            return expectedPath.equals(Uri.parse(url).getEncodedPath());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (view == null || url == null) {
                return;
            }
            if (permissionPending) {
                // SMS 또는 권한 요청 중복 방어 코드
                return;
            }

            Preconditions.PermissionRequest permissionRequest = null;
            // The certify path is tested twice. During JOIN it asks for SMS only (code BASE+2). In
            // other flows it falls through to the third branch, which asks for phone and SMS
            // (BASE+3).
            if (matchesPath(url, "/certificate/mobile/certify.nhn")
                && actionType == AuthActionType.JOIN) {
                    // SMS2는 회원가입시에만 권한 체크
                    permissionRequest = new Preconditions.PermissionRequest(
                            PERMISSION_REQUEST_SMS,
                            Manifest.permission.RECEIVE_SMS);
                } else if (matchesPath(url, "/joinMobileIdForPay.nhn")) {
                    // 안심번호 요청
                    permissionRequest = new Preconditions.PermissionRequest(
                            PERMISSION_REQUEST_PHONE,
                            Preconditions.getPhonePermission(getApplicationContext()));
                } else if (matchesPath(url, "/certificate/mobile/certify.nhn")
                        || matchesPath(url, "/joinMobile.nhn")
                        || matchesPath(url, "/phoneOwnerFindPwd.nhn")
                        || matchesPath(url, "/certificate/phoneOwner/certifyPreprocess.nhn")) {
                    // 전화번호 요청
                    permissionRequest = new Preconditions.PermissionRequest(
                            PERMISSION_REQUEST_BASE + 3,
                            Preconditions.getPhonePermission(getApplicationContext()),
                            Manifest.permission.RECEIVE_SMS);
                }

            // 요청 URL PATH 기준으로 권한 설정 가능하면 요청
            if (permissionRequest != null
                && Preconditions.requestPermission(PaycoLoginAuthWebViewActivity.this, permissionRequest)) {
                // Set only when a prompt was actually started; it is cleared in
                // onRequestPermissionsResult.
                permissionPending = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            clearHistoryIfNotBack(view, url);

            if (StringUtils.isNotEmpty(view.getTitle())) {
                setTitleText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error shows the retry dialog, whose confirm button finishes the activity
            // with result 0.
            showRetryDialog(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                view.loadUrl(null);
                return false;
            }

            // Returning false lets the WebView load about:blank itself.
            if (url.startsWith("about:blank")) {
                return false;
            }

            // The checks run in order: special schemes first, then the login redirect, terms
            // redirect and JavaScript callbacks by URL prefix, and anything else is loaded again
            // in this WebView.
            if (CipherFactory.isSpecialScheme(url)) {
                CipherFactory.handleScheme(view, url);
            }
            // 로그인 콜백
            else if (url.startsWith(AuthConfig.getLoginUrl())) {
                Uri uri = Uri.parse(url);
                handleAuthCallback(uri);
            }
            // 서비스 약관 동의
            else if (url.startsWith(AuthConfig.getTermsUrl())) {
                Uri uri = Uri.parse(url);
                handleTermsCallback(uri);
            }
            // JS - 전화번호 입력
            else if (url.startsWith(AuthConstants.URL_GET_PHONE_NUMBER) || url.startsWith(AuthConstants.URL_GET_SMS_AUTH_INFO)) {
                handleCallbackUrl(url);
            }
            else {
                view.loadUrl(url);
            }

            // Returning true for every handled or reloaded URL keeps navigation under this
            // method's control rather than the WebView's default handling.
            return true;
        }
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.debug(TAG, "Show javascript alert: " + message);
            // The JsResult is passed on so the page unblocks when the dialog is answered;
            // returning true suppresses the WebView's own dialog.
            dialog = JsDialog.createAlert(view, message, langType, result);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Logger.debug(TAG, "Show javascript confirm alert: " + message);
            dialog = JsDialog.createConfirm(view, message, langType, result);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            setTitleText(title);
            super.onReceivedTitle(view, title);
        }
    }


    @Nullable
    public final CustomTabsCallbackType resolveCallbackType(@NonNull final Uri uri) {
        final String domain = uri.getHost();
        // Only deep links whose host is "paycoauth" are treated as Custom Tabs callbacks; the path
        // then selects the callback type.
        if (!"paycoauth".equals(domain)) {
            return null;
        }
        return CustomTabsCallbackType.fromCallbackPath(this, uri.getPath());
    }

    public final void handleTermsCallback(@NonNull final Uri uri) {
        // A non-empty serviceExtra is copied into the token info read in prepareAuthUrl before it
        // is returned to the caller as the agreement result.
        final String extra = uri.getQueryParameter("serviceExtra");
        if (StringUtils.isNotEmpty(extra)) {
            tokenInfo.setExtraInfo(extra);
        }

        final Intent intent = new Intent();
        intent.putExtra("provisionTokenInfo", tokenInfo);
        setResult(AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getResultCode(), intent);
        finish();
    }

    public final void handleAuthCallback(@NonNull final Uri uri) {
        // 인증 실패로 error 파라미터가 전달된 경우
        final String errorCode = uri.getQueryParameter("error");
        // The mere presence of "error" fails the flow with E127; error_description, when present,
        // is only logged.
        if (errorCode != null) {
            final String errorCodeAlt = uri.getQueryParameter("error_description");
            Logger.error(TAG, errorCodeAlt != null ? errorCodeAlt : "Failed to get authorization code");
            finishWithError(resultCode, Errors.E127);
            return;
        }

        final String responseState = uri.getQueryParameter("state");
        // The check fails with E128 when state is missing or differs from the one made in
        // prepareAuthUrl, which rejects redirects from other login attempts.
        if (StringUtils.isEmpty(responseState) || !responseState.equals(state)) {
            Logger.error(TAG, "AuthState does not match.");
            finishWithError(resultCode, Errors.E128);
            return;
        }

        final String authorizationCode = uri.getQueryParameter("code");
        if (StringUtils.isEmpty(authorizationCode)) {
            Logger.error(TAG, "AuthWebView response code not found:url=" + url);
            finishWithError(resultCode, Errors.E129);
            return;
        }

        // A missing serviceExtra becomes an empty string, so requestUserToken always gets a
        // non-null user number.
        String userNo = uri.getQueryParameter("serviceExtra");
        if (StringUtils.isEmpty(userNo)) {
            userNo = "";
        }

        // On a successful token exchange the activity finishes with RESULT_OK; otherwise it uses
        // this flow's failure code.
        requestUserToken(authorizationCode.trim(), userNo.trim(), resultCode, Activity.RESULT_OK);
    }

    public final void setupWebView() {
        webView = (WebView) findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        // JavaScript must be on for the page callbacks and for the javascript: calls made by
        // fillSmsInfo and fillPhoneNumber.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        if (AuthConfig.isDebugMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The SDK name and version are added to the WebView's user agent so pages can identify
        // requests coming from this SDK.
        String userAgent = DeviceInfo.getWebUserAgent(webView, "PAYCOLOGINSDK", "1.5.15");
        webView.getSettings().setUserAgentString(userAgent);
    }

    public final void launchCustomTab() {

        Logger.debug(TAG, "launchCustomTabsWebView : " + url);

        if (null == url) {
            Logger.error(TAG, "url null");
            showRetryDialog(0);
            return;
        }

        String providerPackage = CustomTabsLaunchStatus.getAvailableBrowser(this);

        // With no browser able to host a Custom Tab, the URL opens in the embedded WebView
        // instead; launchStatus stays DEFAULT so finishIfLaunched never closes the screen.
        if (null == providerPackage) {
            webView.loadUrl(url);
            return;
        }

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.intent.setPackage(providerPackage);
        customTabsIntent.intent.setData(Uri.parse(url));

        // Set before launching; onActivityResult changes it to LAUNCH_FINISHED when the tab
        // closes.
        launchStatus = CustomTabsLaunchStatus.LAUNCHED;

        startActivityForResult(customTabsIntent.intent, customTabsRequestCode, customTabsIntent.startAnimationBundle);

    }

    public final void prepareAuthUrl(@Nullable AuthActionType authActionType) {
        // 로그인 시도(OAuth 단계) 시점에 state(검증키) 값 생성
        state = UuidGenerator.generateUuid();

        if (authActionType == null) {
            showRetryDialog(0);
            return;
        }

        switch (authActionType) {
            case SERVICE_AGREEMENT:
                // Service agreement reuses the token info passed in by the caller and leaves
                // resultCode at 0.
                tokenInfo = (ProvisionTokenInfo) getIntent().getSerializableExtra("provisionTokenInfo");
                url = ProvisionUrls.buildProvisionTokenUrl(tokenInfo, langType.getServerCode());
                break;
            case LOGIN:
                Uri.Builder builder = PaycoUrlProvider.buildAuthorizeUri(
                        AuthConfig.getServiceKey(),
                        AuthConfig.getClientSecret(),
                        AuthConfig.getLoginUrl(),
                        "Y",
                        langType.getServerCode(),
                        state).buildUpon();
                // Login sends the version formatted with the environment type, while sign-up below
                // sends the plain version string.
                builder.appendQueryParameter("sdkVersion", SdkVersionFormatter.format("1.5.15", AuthConfig.getEnvType()));
                url = builder.build().toString();
                resultCode = AuthCallbackResultCodeOffset.LOGIN_FAIL.getResultCode();
                break;
            case JOIN:
                builder = PaycoUrlProvider.buildJoinUri(
                        AuthConfig.getServiceKey(),
                        AuthConfig.getClientSecret(),
                        AuthConfig.getLoginUrl(),
                        "Y",
                        langType.getServerCode(),
                        state).buildUpon();
                builder.appendQueryParameter("sdkVersion", "1.5.15");
                url = builder.build().toString();
                resultCode = AuthCallbackResultCodeOffset.JOIN_FAIL.getResultCode();
                break;
        }
    }

    /**
     * The activity ends with cancelCode only when the user taps the confirm button; no dialog is
     * shown once it is finishing.
     */
    public final void showRetryDialog(final int cancelCode) {
        if (isFinishing()) {
            return;
        }

        findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);

        String message;
        if (NetworkUtils.isNetworkAvailable(this)) {
            message = LocaleHelper.getLocalizedString(this, langType, R.string.com_pridalio_android_paycologin_webview_error_msg);
        } else {
            message = LocaleHelper.getLocalizedString(this, langType, R.string.com_pridalio_android_paycologin_network_state_not_available);
        }

        new DialogBuilder(this)
            .setMessage(message)
            .setPositiveButton(LocaleHelper.getLocalizedString(this, langType, R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishCancelled(cancelCode);
                }
            }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Custom Tab's request code marks the launch as finished; other request codes
        // leave launchStatus unchanged.
        if (requestCode == customTabsRequestCode) {
            launchStatus = CustomTabsLaunchStatus.LAUNCH_FINISHED;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // langType must be set before prepareAuthUrl, because the server language code is built
        // into the auth URL.
        langType = AuthConfig.getLangType();

        setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);

        titleMenuView = (TitleMenuView) findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);

        actionType = (AuthActionType) getIntent().getSerializableExtra("authActionType");


        // Custom Tabs support is refreshed before it is checked below.
        CustomTabsLaunchStatus.refreshSupport(this);

        setupTitleMenu();
        prepareAuthUrl(actionType);
        // The WebView is set up before launching because launchCustomTab falls back to
        // webView.loadUrl when no browser is available.
        setupWebView();

        if (CustomTabsLaunchStatus.isCustomTabsSupported(this)) {
            launchCustomTab();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Marked first, so even an unusable deep link keeps finishIfLaunched from closing the
        // screen while the retry dialog is shown.
        newIntentReceived = true;

        Uri uri = intent.getData();

        if (null == uri) {
            showRetryDialog(0);
            return;
        }

        CustomTabsCallbackType callbackType = resolveCallbackType(uri);

        if (callbackType == null) {
            showRetryDialog(0);
            return;
        }

        switch (callbackType) {

            case TERMS:
                // Resetting launchStatus also keeps finishIfLaunched from acting while the
                // callback is being handled.
                launchStatus = CustomTabsLaunchStatus.DEFAULT;
                handleTermsCallback(uri);
                break;

            case LOGIN:
                launchStatus = CustomTabsLaunchStatus.DEFAULT;
                handleAuthCallback(uri);

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        unregisterReceiver(smsReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For example, BASE+2 masked with BASE gives BASE, so the pending flag is cleared. A
        // request code without the base bits is left to other handlers and keeps the flag set.
        if ((requestCode & PERMISSION_REQUEST_BASE) != PERMISSION_REQUEST_BASE) {
            return;
        } else {
            permissionPending = false; // only reset flag when resolved permission
        }

        // 전화번호 권한이 포함된 요청인지 확인
        final boolean isPhoneNumberRequest = (requestCode & PERMISSION_REQUEST_PHONE) == PERMISSION_REQUEST_PHONE;
        if (!isPhoneNumberRequest) {
            return;
        }

        final String phonePermission = Preconditions.getPhonePermission(getApplicationContext());
        for (int i = 0; i < permissions.length; i++) {
            // The number is filled only when the phone permission in this result was granted;
            // other permissions in the same request are ignored.
            if (permissions[i].equals(phonePermission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                fillPhoneNumber();
            }
        }

    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the Custom Tab status saved in onSaveInstanceState, so finishIfLaunched
            // behaves the same after the activity is recreated.
            launchStatus = (CustomTabsLaunchStatus) savedInstanceState.getSerializable("bund_ct_k");
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume, including the return from the Custom Tab.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // 브라우저 앱 호출 이후 콜백 호출 없이 앱으로 돌아오는 경우 딜레이 후에도 별도 처리가 없었다면 종료한다.
        final PaycoLoginAuthWebViewActivity activity = this;
        // The 100 ms delay gives a deep-link callback time to arrive before finishIfLaunched
        // decides to close the screen.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.finishIfLaunched();
        }, 100);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("bund_ct_k", launchStatus);
    }

    public final void setupTitleMenu() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleEvent(TitleMenuView.TitleEventType titleEventType) {
                if(TitleMenuView.TitleEventType.LEFT.equals(titleEventType)) {
                    // The left title button finishes without calling setResult, so the caller gets
                    // the default cancelled result.
                    finish();
                }
            }
        });
    }

    public final void fillPhoneNumber() {
        // jsCallback is only set by handleCallbackUrl; before the page has asked for a number
        // there is nothing to call.
        if (this.jsCallback == null) {
            Logger.error(TAG, "Not found javascript callback for filling phone number");
            return;
        }

        String carrierPhone = DeviceInfo.getCarrierPhone();
        if (StringUtils.isNotEmpty(carrierPhone)) {
            // The carrier number is formatted for the Korean locale and passed to the page's
            // callback with "0" as the first argument.
            final String phone = PhoneFormatter.format(Locale.KOREA, carrierPhone);
            JsBridge.callJavascript(webView, this.jsCallback, "0", phone);
        }
    }
}
