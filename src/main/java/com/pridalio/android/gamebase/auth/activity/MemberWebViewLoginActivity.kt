/*
 * Shows a login page in a WebView and hands the outcome back to the calling activity through
 * setResult. onCreate reads the intent extras, styles the navigation bar, shows the loading view
 * and loads the "url" extra. The inner WebViewClient watches every navigation: one that starts
 * with serviceCallbackUrl has its query read for session, token and code, and the activity
 * finishes with RESULT_OK (-1). A load error on the login URL itself finishes with 1 and an error
 * JSON, while close or back finishes with RESULT_CANCELED (0). Every exit goes through
 * finishWithResult, which hides the loading view before finishing.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import java.net.URI
import ui.LoadingView

/**
 * Subclasses can override getCloseButtonIcon and createPresenter; initViews is not open.
 */
open class MemberWebViewLoginActivity : Activity() {
   /**
    * Shown in onCreate and hidden after each finished page and on every exit; the calls are
    * null-safe because the field starts as null.
    */
   private var presenter: LoadingView? = null

   /**
    * Taken from the "url" extra. reportError compares a failing URL against it exactly, so only an
    * error on this URL ends the activity.
    */
   private var loginUrl: String? = null

   /**
    * Matched as a case-insensitive prefix of each navigation; while it is null, no redirect is
    * intercepted.
    */
   private var serviceCallbackUrl: String? = null

   @Deprecated(
      message = "Deprecated in Java"
   )
   /**
    * Behaves like the close button: the activity is cancelled, with loginUrl as the extra when it
    * is non-empty.
    */
   override fun onBackPressed() {
      this.finishCanceled(this.createExtraIntent(this.loginUrl, "loginUrl"))
   }

   public override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      this.setContentView(R.layout.activity_member_webview_login)
      this.loginUrl = this.intent.getStringExtra("url")
      val navigationBar: RelativeLayout = this.findViewById<RelativeLayout>(R.id.navigation_bar)!!
      if (this.intent.hasExtra("titleBgColor")) {
         // The extra must be in a form Color.parseColor accepts, such as "#RRGGBB"; the same holds
         // for titleTextColor below.
         navigationBar.setBackgroundColor(Color.parseColor(this.intent.getStringExtra("titleBgColor")))
      }

      val titleView: TextView = this.findViewById<TextView>(R.id.title_view)!!
      titleView.setText(this.intent.getStringExtra("title"))
      if (this.intent.hasExtra("titleTextColor")) {
         titleView.setTextColor(Color.parseColor(this.intent.getStringExtra("titleTextColor")))
      }

      this.findViewById<View>(R.id.close_button)!!.setOnClickListener {
         this.finishCanceled(this.createExtraIntent(this.loginUrl, "loginUrl"))
      }
      val closeButtonImage: ImageView = this.findViewById<ImageView>(R.id.close_button_image)!!
      closeButtonImage.setBackgroundResource(this.getCloseButtonIcon())
      val webView: WebView = this.findViewById<WebView>(R.id.webview)!!
      // initViews runs after the views are found and before the WebView gets its clients and
      // settings.
      this.initViews()
      this.configureWebView(webView)
      // The presenter is shown before loading starts and stays up until the first onPageFinished.
      this.presenter = this.createPresenter()
      this.presenter?.show(this)

      // Read before loadUrl, so the callback URL is set before any navigation callback can check
      // it.
      this.serviceCallbackUrl = this.intent.getStringExtra("serviceCallbackUrl")
      Logger.i("MemberWebViewLoginActivity", "Login URL: ${this.loginUrl}")
      Logger.i("MemberWebViewLoginActivity", "Service Callback URL: ${this.serviceCallbackUrl}")
      val url: String? = this.loginUrl
      // A missing or empty url loads nothing and finishes at once with the error result.
      if (!url.isNullOrEmpty()) {
         webView.loadUrl(url)
      } else {
         this.finishWithError(
            GamebaseException("com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity", -1, "'url' is empty")
         )
      }
   }

   /**
    * Empty; called once from onCreate.
    */
   fun initViews() {
   }

   open fun getCloseButtonIcon(): Int {
      return R.drawable.gamebase_webview_browser_close_button
   }

   open fun createPresenter(): LoadingView {
      return LoadingView()
   }

   /**
    * Enables JavaScript and DOM storage; a wide viewport without overview mode keeps the page at
    * its own scale.
    */
   @SuppressLint("SetJavaScriptEnabled")
   fun configureWebView(webView: WebView) {
      val settings: WebSettings = webView.settings
      webView.setWebViewClient(MemberWebViewClient())
      webView.setWebChromeClient(MemberWebChromeClient())
      settings.setJavaScriptEnabled(true)
      settings.setDomStorageEnabled(true)
      settings.setLoadWithOverviewMode(false)
      settings.setUseWideViewPort(true)
   }

   /**
    * Returns null unless both strings are non-empty, so a cancel with no login URL carries no
    * data.
    */
   private fun createExtraIntent(value: String?, key: String?): Intent? {
      if (!value.isNullOrEmpty() && !key.isNullOrEmpty()) {
         return Intent().putExtra(key, value)
      } else {
         return null
      }
   }

   /**
    * Result code 0 is Activity.RESULT_CANCELED.
    */
   private fun finishCanceled(data: Intent?) {
      this.finishWithResult(0, data)
   }

   /**
    * Result code 1 is RESULT_FIRST_USER. The URL is added whenever it is non-null, even when
    * empty, unlike in createExtraIntent.
    */
   private fun finishWithError(error: GamebaseException) {
      val intent = Intent()
      intent.putExtra("errorJsonString", error.toJsonString())
      val url: String? = this.loginUrl
      if (url != null) {
         intent.putExtra("loginUrl", url)
      }

      this.finishWithResult(1, intent)
   }

   /**
    * Each credential is added only when it is non-null, so an empty value is still put; -1 is
    * RESULT_OK.
    */
   private fun finishWithCredentials(authSession: String?, accessToken: String?, authCode: String?) {
      val intent = Intent()
      if (authSession != null) {
         Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' one-time session received")
         intent.putExtra("authSession", authSession)
      }

      if (accessToken != null) {
         Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' access token received")
         intent.putExtra("accessToken", accessToken)
      }

      if (authCode != null) {
         Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' auth code received")
         intent.putExtra("authCode", authCode)
      }

      this.finishWithResult(-1, intent)
   }

   /**
    * Hides the loading view before setting the result and finishing, on every exit path.
    */
   private fun finishWithResult(resultCode: Int, data: Intent?) {
      this.presenter?.hide()

      this.setResult(resultCode, data)
      this.finish()
   }

   /**
    * For a query "session=abc&code=x", the pairs are (session, abc) and (code, x), so session is
    * "abc", token is null and code is "x", and the method calls finishWithCredentials.
    */
   private fun handleLoginResult(redirectUrl: String) {
      // The query carries the credentials, so only the part before it is logged
      Logger.v("MemberWebViewLoginActivity", "Login Result : ${redirectUrl.substringBefore('?')}")
      // A query pair without "=" gets an empty value, and a URL with no query is read as an empty
      // query.
      val query: String = URI(redirectUrl).query ?: ""
      // The limit of 2 keeps any "=" inside a value. For a key that appears more than once,
      // firstOrNull below takes the first occurrence.
      val parameters: List<Pair<String, String>> = query.split("&").map {
         val keyValue = it.split("=", limit = 2)
         keyValue[0] to keyValue.getOrElse(1) { "" }
      }
      val session: String? = parameters.firstOrNull { it.first == "session" }?.second
      val token: String? = parameters.firstOrNull { it.first == "token" }?.second
      val code: String? = parameters.firstOrNull { it.first == "code" }?.second
      // A code alone does not count as success; a non-empty session or token is required.
      if (!session.isNullOrEmpty() || !token.isNullOrEmpty()) {
         this.finishWithCredentials(session, token, code)
         return
      }

      this.finishWithError(
         GamebaseException(
            "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
            -1,
            "'Member WebView Login' one-time session or access token or one-time auth code is not exist."
         )
      )
   }

   /**
    * Adds nothing to WebChromeClient; configureWebView sets it on the WebView.
    */
   class MemberWebChromeClient : WebChromeClient()

   inner class MemberWebViewClient : WebViewClient() {
      /**
       * Returning true keeps the WebView from loading the callback URL after the result has been
       * handled.
       */
      private fun shouldHandleRedirect(url: String, targetUrl: String): Boolean {
         if (url.startsWith(targetUrl, true)) {
            this@MemberWebViewLoginActivity.handleLoginResult(url)
            return true
         } else {
            return false
         }
      }

      /**
       * Turns WebViewClient ERROR_* codes into a name and text. For example, -2 with description d
       * gives "[ERROR_HOST_LOOKUP(-2)] Server or proxy hostname lookup failed(d)".
       */
      private fun reportError(errorCode: Int, description: String?, failedUrl: String) {
         val (errorCodeName, errorMessage) = when (errorCode) {
            -16 -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
            -15 -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
            -14 -> "ERROR_FILE_NOT_FOUND" to "File not found"
            -13 -> "ERROR_FILE" to "Generic file error"
            -12 -> "ERROR_BAD_URL" to "Malformed URL"
            -11 -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
            -10 -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
            -9 -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
            -8 -> "ERROR_TIMEOUT" to "Connection timed out"
            -7 -> "ERROR_IO" to "Failed to read or write to the server"
            -6 -> "ERROR_CONNECT" to "Failed to connect to the server"
            -5 -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
            -4 -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
            -3 -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
            -2 -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
            -1 -> "ERROR_UNKNOWN" to "Generic error"
            else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
         }

         val message: String = "[$errorCodeName($errorCode)] $errorMessage($description)"
         Logger.d("MemberWebViewLoginActivity", "onReceivedError($failedUrl): $message")
         // Errors on other URLs, such as subresources or later pages, are only logged.
         if (failedUrl == this@MemberWebViewLoginActivity.loginUrl) {
            this@MemberWebViewLoginActivity.finishWithError(
               GamebaseException(
                  "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                  errorCode,
                  message
               )
            )
         }
      }

      /**
       * Runs after every page, so hide may be called more than once.
       */
      override fun onPageFinished(view: WebView, url: String?) {
         Logger.d("MemberWebViewLoginActivity", "onPageFinished($url)")
         this@MemberWebViewLoginActivity.presenter?.hide()

         super.onPageFinished(view, url)
      }

      override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
         Logger.d("MemberWebViewLoginActivity", "onPageStarted($url)")
         super.onPageStarted(view, url, favicon)
      }

      /**
       * Below API N the String overload does the callback check instead, so each navigation is
       * checked only once.
       */
      override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val url: String = request.url.toString()
            Logger.d("MemberWebViewLoginActivity", "shouldOverrideUrlLoading($url)")
            val callbackUrl: String? = this@MemberWebViewLoginActivity.serviceCallbackUrl
            if (callbackUrl != null && this.shouldHandleRedirect(url, callbackUrl)) {
               return true
            }
         }

         return super.shouldOverrideUrlLoading(view, request)
      }

      /**
       * Handles API M and above; the legacy overload handles below M, so each error is reported
       * once. A missing error falls back to -1.
       */
      override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
         super.onReceivedError(view, request, error)
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.reportError(
               error?.errorCode ?: -1,
               error?.description.toString(),
               request?.url.toString()
            )
         }
      }

      @Deprecated(
         message = "Deprecated in Java"
      )
      /**
       * Reports only below API M, complementing the WebResourceError overload above.
       */
      override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
         super.onReceivedError(view, errorCode, description, failingUrl)
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.reportError(errorCode, description, failingUrl.toString())
         }
      }

      @Deprecated(
         message = "Deprecated in Java"
      )
      /**
       * Checks the callback only below API N, pairing with the WebResourceRequest overload.
       */
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.d("MemberWebViewLoginActivity", "shouldOverrideUrlLoading($url)")
            val callbackUrl: String? = this@MemberWebViewLoginActivity.serviceCallbackUrl
            if (callbackUrl != null && this.shouldHandleRedirect(url, callbackUrl)) {
               return true
            }
         }

         return super.shouldOverrideUrlLoading(view, url)
      }
   }
}
