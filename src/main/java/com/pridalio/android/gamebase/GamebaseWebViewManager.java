/*
 * Tracks the web views the SDK opens and routes their close results back to callers. showWebView
 * checks the URL, builds a WebProtocolHandler that maps ignored schemes and the fixed "gamebase"
 * and "onestore" entries to protocol objects, and then either starts GamebaseWebViewActivity for a
 * result (style 0) or pushes a GamebasePopupWebView (style 1). Each request goes onto
 * webViewStack. A full-screen entry is popped in onClosePostProcess, which fires the stored close
 * callback, while a popup entry is popped together with popupStack in closeWebView. closeCallback,
 * userSchemes and urlCallback hold the state of the current full-screen view, and
 * processUserSchemeEvent reads them when the page navigates.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.browser.WebBrowserIntent;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.result.BoundedQueue;
import com.pridalio.android.gamebase.result.LoggingStack;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.webprotocol.DismissProtocol;
import com.pridalio.android.gamebase.webprotocol.DoNotLoadUrlProtocol;
import com.pridalio.android.gamebase.webprotocol.GetUserIdProtocol;
import com.pridalio.android.gamebase.webprotocol.GoBackProtocol;
import com.pridalio.android.gamebase.webprotocol.OnestoreProtocol;
import com.pridalio.android.gamebase.webprotocol.OpenBrowserProtocol;
import com.pridalio.android.gamebase.webprotocol.TermsCloseProtocol;
import com.pridalio.android.gamebase.webview.BackPressAction;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration;

import androidx.annotation.Nullable;

import app.launching2.AbstractLaunchingInfoListener;

import app.localization.LoaderFactory;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

final class GamebaseWebViewManager extends AbstractLaunchingInfoListener {
    /**
     * Broadcast action that closeWebView sends to ask the full-screen web view activity to finish;
     * the extra below carries the result code, which closeWebView sets to RESULT_OK.
     */
    public static final String ACTION_CLOSE_WEBVIEW = "broadcast_receiver_intent_filter_close_webview";
    public static final String EXTRA_CLOSE_WEBVIEW_RESULT_CODE = "broadcast_close_webview_result_code";

    /**
     * Callback of the current full-screen view. showWebView sets it, and onClosePostProcess calls
     * it once and then resets it to null.
     */
    public GamebaseCallback closeCallback = null;
    /**
     * Lower-cased, de-duplicated prefixes that trigger urlCallback in processUserSchemeEvent; null
     * when no full-screen view is open.
     */
    public List<String> userSchemes = null;
    /**
     * Schemes whose URLs the web view must not load. initialize appends the resource list in the
     * background, and launching info replaces the whole list.
     */
    public final List<String> ignoredSchemes = new CopyOnWriteArrayList<>();
    public GamebaseDataCallback<String> urlCallback = null;

    /**
     * Open popup views, pushed in the same order as their style-1 entries in webViewStack.
     */
    public final Stack<GamebasePopupWebView> popupStack =
            new Stack<>();

    /**
     * Bounded queue of 10, handed to webViewStack's constructor; handleError dumps webViewStack's
     * log when a stack operation fails.
     */
    public final BoundedQueue<String> recentSchemes =
            new BoundedQueue<>(10);
    /**
     * One entry per open view, full-screen or popup. The top entry decides how closeWebView and
     * onActivityResult treat the next close or result.
     */
    public final LoggingStack<WebViewRequest> webViewStack =
            new LoggingStack<>(recentSchemes);

    /**
     * Record of one open request: style 0 is the full-screen activity and style 1 is a popup.
     */
    public static class WebViewRequest {
        public String url;
        public GamebaseWebViewConfiguration configuration;
        public int style;
    }

    /**
     * Weak, so the manager does not keep a finished activity alive. It is cleared on close and on
     * activity results, and read when a user scheme auto-closes the view.
     */
    public WeakReference<Activity> activityRef = null;
    /**
     * Copied from the last configuration passed to showWebView; it keeps its previous value when
     * showWebView gets no configuration.
     */
    public boolean autoCloseByCustomScheme = true;

    public GamebaseWebViewManager() {
    }

    /**
     * Reads the text resource, AES-decrypts it with a key built from a hex constant, parses the
     * result as LaunchingInfo JSON and appends its ignored schemes. Any failure, including a null
     * list reaching addAll, is caught and only logged, so the list stays as it was.
     */
    private void loadIgnoredSchemesFromResource(Context context) {
        String jsonStr = null;
        try {
            jsonStr = LoaderFactory.Companion.create(GamebaseStringSourceType.FILE).load(context, "defaultignoredschemes.txt", true);

            String key = new String(EncryptHelperKt.decodeHex("41316c405e386c6b2539"), "UTF-8");
            String jsondecryptedStr = EncryptUtilKt.decryptAes(jsonStr, key);

            LaunchingInfo temp = ValueObject.fromJson(jsondecryptedStr, LaunchingInfo.class);
            List<String> list = temp.getIgnoredSchemes();
            Logger.printLogBeforeInitialize(Log.VERBOSE, "GamebaseWebView", "Webview ignored scheme list from resource : " + StringUtil.listToString(list));
            // Uses the same lock as onLaunchingInfoUpdate and showWebView, so the append never
            // interleaves with a replace or a copy.
            synchronized (ignoredSchemes) {
                ignoredSchemes.addAll(list);
            }
        } catch (Exception e) {
            Logger.printLogBeforeInitialize(Log.WARN, "GamebaseWebView", "GamebaseWebView.initialize failed : " + e.getMessage());
        }
    }

    /**
     * Returns at once because the resource is read on a new thread. A showWebView call made right
     * afterwards may therefore see none of the resource schemes yet.
     */
    public void initialize(@NonNull final Context context) {
        Logger.printLogBeforeInitialize(Log.VERBOSE, "GamebaseWebView", "Initialize GamebaseWebView asynchronously.");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIgnoredSchemesFromResource(context);
            }
        }).start();
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        // A null list keeps the current entries, while an empty list clears them.
        final List<String> list = launchingInfo.getIgnoredSchemes();
        if (list == null) {
            return;
        }
        Logger.d("GamebaseWebView", "Webview ignored scheme list from launching : " + StringUtil.listToString(list));
        // Clear and addAll share a lock with the copy loop in showWebView, so a reader never sees
        // a half-replaced list.
        synchronized (ignoredSchemes) {
            // If this runs before the background resource load finishes, the resource entries are
            // appended after these launching entries instead of being replaced.
            ignoredSchemes.clear();
            ignoredSchemes.addAll(list);
        }
    }

    public final GamebaseException validateUrl(@NonNull String url, @Nullable GamebaseWebViewConfiguration configuration) {
        try {
            if (StringUtil.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }
            URI.create(url);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", "Invalid URL(" + url + ") : " + e.getMessage());
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebView", 7001, url, e);
            // Reporting is skipped while the core or its report object is not available.
            GamebaseCore core = GamebaseCore.getInstance2();
            if (core != null) {
                GamebaseInternalReport internalReport = core.getInternalReport();
                if (internalReport != null) {
                    internalReport.reportWebViewOpen(url, configuration, exception);
                }
            }
            return exception;
        }
    }

    /**
     * For example, ["MyApp", "myapp", "", null, "Other"] gives "myapp" and "other" in HashSet
     * order. A null input gives an empty list, never null.
     */
    public final List<String> normalizeSchemes(@Nullable List<String> schemes) {
        List<String> result = new ArrayList<>();
        if (schemes != null) {
            Set<String> set = new HashSet<>();
            for (String scheme : schemes) {
                if (StringUtil.isNullOrEmpty(scheme)) {
                    continue;
                }
                set.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (!set.isEmpty()) {
                result.addAll(set);
            }
        }
        return result;
    }

    public void showWebView(@NonNull Activity activity, final @NonNull String url,
                              final @Nullable GamebaseWebViewConfiguration configuration,
                              final @Nullable WebViewPopupConfiguration popupConfiguration,
                              final BackPressAction backPressAction,
                              final @Nullable GamebaseCallback callback,
                              final @Nullable List<String> schemes, final @Nullable GamebaseDataCallback<String> urlCallback) {
        // Stored before validation, so even a rejected URL replaces the previous activity
        // reference.
        activityRef = new WeakReference<>(activity);

        // On an invalid URL the callback gets the error and nothing is pushed or opened.
        final GamebaseException validateException = validateUrl(url, configuration);
        if (validateException != null) {
            if (callback != null) {
                callback.onCallback(validateException);
            }
            return;
        }

        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();

        // One DoNotLoadUrlProtocol instance serves every ignored scheme.
        DoNotLoadUrlProtocol doNotLoadUrlProtocol = new DoNotLoadUrlProtocol();
        synchronized (ignoredSchemes) {
            for (String ignoredScheme : ignoredSchemes) {
                webProtocolHandler.setProtocol(ignoredScheme, "", doNotLoadUrlProtocol);
            }
        }

        webProtocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        webProtocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());
        webProtocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());
        webProtocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserProtocol());
        webProtocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseProtocol());

        webProtocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol());

        webProtocolHandler.setProtocol("onestore", "", new OnestoreProtocol());

        WebBrowserIntent intent =
                new WebBrowserIntent(activity, GamebaseWebViewActivity.class);
        intent.setWebProtocols(webProtocolHandler);
        intent.setUrl(url);
        intent.setDebugMode(Gamebase.isDebugMode());
        intent.setBackKeyAction(backPressAction);

        // Style defaults to 0 (full screen) when no configuration is given. Image resources of 0
        // are skipped so the intent keeps its own defaults.
        int style = 0;
        if (configuration != null) {
            intent.setTitleText(configuration.getTitleText());
            intent.setFixedFontSize(configuration.isFixedFontSize());
            intent.setScreenOrientation(configuration.getScreenOrientation());
            intent.setBackgroundColor(configuration.getBackgroundColor());
            intent.setNavigationBarColor(configuration.getNavigationBarColor());
            intent.setNavigationBarHeight(configuration.getNavigationBarHeight());
            intent.setNavigationBarVisible(configuration.isNavigationBarVisible());
            intent.setBackButtonVisible(configuration.isBackButtonVisible());

            if (configuration.getBackButtonImageResource() != 0) {
                intent.setBackButtonImageResource(configuration.getBackButtonImageResource());
            }

            if (configuration.getCloseButtonImageResource() != 0) {
                intent.setCloseButtonImageResource(configuration.getCloseButtonImageResource());
            }

            // Kept on the manager because processUserSchemeEvent needs it after the view is open.
            autoCloseByCustomScheme = configuration.isAutoCloseByCustomScheme();
            intent.setAutoCloseByCustomScheme(autoCloseByCustomScheme);
            intent.setRenderOutsideSafeArea(configuration.isRenderOutsideSafeArea());

            style = configuration.getStyle();
        }

        // Close the previous full-style webview before opening a new one
        if (!webViewStack.isEmpty()) {
            try {
                WebViewRequest peek = webViewStack.peek();
                // Only a full-screen view on top is replaced; a popup on top stays open under the
                // new view. closeWebView only sends the close broadcast, so
                // onClosePostProcess(7004) pops the old entry here and tells its callback it was
                // superseded before the new request is pushed.
                if (peek.style == 0) {
                    // close a webview before open new
                    closeWebView(activity);
                    onClosePostProcess(7004);

                    Logger.w("GamebaseWebView", "Open new webview(" + url + ") before close prev webview(" + peek.url + ").");

                    GamebaseInternalReport internalReport = GamebaseCore.getInstance2().getInternalReport();
                    if (internalReport != null) {
                        internalReport.reportWebViewNewBrowser(peek.url, url, peek.configuration);
                    }
                }
            } catch (EmptyStackException e) {
                // The peek follows an isEmpty check but can still throw if the stack is emptied in
                // between; in that case the log is reported and the stack reset.
                handleError("showWebView()", e, this.webViewStack);
            }
        }

        WebViewRequest item = new WebViewRequest();
        item.url = url;
        item.configuration = configuration;
        item.style = style;
        // Pushed before the activity starts or the popup is built.
        webViewStack.push(item);

        // Only the full-screen view uses the manager-level fields. A popup gets its own callback,
        // schemes and URL callback, so opening one does not overwrite them. Other style values
        // push an entry but open nothing.
        if (style == 0) {
            closeCallback = callback;
            userSchemes = normalizeSchemes(schemes);
            this.urlCallback = urlCallback;
            // onActivityResult matches request code 38290 to route this activity's result to
            // onClosePostProcess.
            activity.startActivityForResult(intent, 38290);
        } else if (style == 1) {
            GamebasePopupWebView view;
            view = new GamebasePopupWebView(activity, intent,
                    popupConfiguration != null ? popupConfiguration : WebViewPopupConfiguration.newBuilder().build(),
                    callback, normalizeSchemes(schemes), urlCallback);
            popupStack.push(view);
        }
    }


    /**
     * For a full-screen view the entry stays on the stack until its result reaches
     * onClosePostProcess. For a popup, the entry and the top popup are popped together and the
     * popup is dismissed here. With an empty stack, only the activity reference is cleared.
     */
    public void closeWebView(@NonNull Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");
        clearActivityRef();
        try {
            if (!webViewStack.isEmpty()) {
                WebViewRequest peek = webViewStack.peek();
                if (peek.style == 0) {
                    Intent intent = new Intent(ACTION_CLOSE_WEBVIEW);
                    intent.putExtra(EXTRA_CLOSE_WEBVIEW_RESULT_CODE, Activity.RESULT_OK);
                    // Limiting the broadcast to the app's own package keeps it inside this
                    // application.
                    intent.setPackage(activity.getPackageName());
                    activity.getApplicationContext().sendBroadcast(intent);
                } else if (peek.style == 1) {
                    webViewStack.pop();
                    if (popupStack.empty() == false) {
                        GamebasePopupWebView popup = popupStack.pop();
                        if (popup != null) {
                            popup.dismissByUser();
                        }
                    }
                }
            }
        } catch (EmptyStackException e) {
            handleError("closeWebView()", e, this.webViewStack);
        }
    }

    /**
     * Opens the URL in an external app through ACTION_VIEW. An invalid URL returns silently with
     * no callback, and exceptions from starting the activity are caught and logged.
     */
    public void openWebBrowser(@NonNull Activity activity, @NonNull String url) {
        final GamebaseException validateException = validateUrl(url, null);
        if (validateException != null) {
            return;
        }

        activityRef = new WeakReference<>(activity);

        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }

    public void processUserSchemeEvent(WebView view, String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);
        if (urlCallback == null || userSchemes == null || StringUtil.isNullOrEmpty(url)) {
            return;
        }

        for (String userScheme : userSchemes) {
            if (url.toLowerCase(Locale.ROOT).startsWith(userScheme.toLowerCase(Locale.ROOT))) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        urlCallback.onCallback(url, null);

                        // Auto-close needs the activity from the last showWebView and is skipped
                        // once that reference has been cleared or collected.
                        if (activityRef != null) {
                            Activity activity = activityRef.get();
                            if (autoCloseByCustomScheme) {
                                if (activity != null) {
                                    Gamebase.WebView.closeWebView(activity);
                                }
                            }
                        }
                    }
                });

                break;
            }
        }
    }

    /**
     * Reports the stack's log with the error first, then clears the stack, so the log still holds
     * the entries that led to the failure.
     */
    public final void handleError(String callingMethod, Exception e, LoggingStack<?> webViewStack) {
        String stackLog = webViewStack.dumpLog();
        reportError(callingMethod, e, stackLog);
        webViewStack.clear();
    }

    /**
     * Wraps the exception as error 7999 and sends it as a wrong-usage report when a report object
     * exists.
     */
    public final void reportError(String funcName, Exception e, @Nullable String extra) {
        Logger.w("GamebaseWebView", e.getClass().getName() + " occurred during " + funcName);

        GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebView", 7999, e);
        GamebaseInternalReport internalReport = GamebaseCore.getInstance2().getInternalReport();
        if (internalReport != null) {
            internalReport.reportWrongUsage(funcName, extra, error, null);
        }
    }

    /**
     * Pops only a full-screen entry on top, then drops the per-view scheme state. The result maps
     * to an error: 7004 and 7999 pass through, any other code but RESULT_OK (for example
     * RESULT_CANCELED, 0) becomes 31, and RESULT_OK (-1) gives null. The callback is cleared after
     * the call, so it fires at most once per view.
     */
    public void onClosePostProcess(int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        try {
            if (!webViewStack.isEmpty() && webViewStack.peek().style == 0) {
                webViewStack.pop();
            }
        } catch (EmptyStackException e) {
            handleError("onClosePostProcess()", e, webViewStack);
        }

        userSchemes = null;
        urlCallback = null;

        if (closeCallback != null) {
            if (resultCode == 7004) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7004));
            } else if (resultCode == 7999) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 7999));
            } else if (resultCode != Activity.RESULT_OK) {
                closeCallback.onCallback(GamebaseError.newError("GamebaseWebView", 31));
            } else {
                closeCallback.onCallback(null);
            }
        }

        closeCallback = null;
    }

    /**
     * Routes by the top entry. For a full-screen view, only request code 38290 finishes it. For a
     * popup, the result is forwarded to the top popup without popping it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearActivityRef();

        if (!webViewStack.isEmpty()) {
            try {
                WebViewRequest peek = webViewStack.peek();
                if (peek.style == 0) {
                    if (requestCode == 38290) {
                        onClosePostProcess(resultCode);
                    }
                } else if (peek.style == 1) {
                    if (popupStack.empty() == false) {
                        GamebasePopupWebView popup = popupStack.peek();
                        if (popup != null) {
                            popup.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            } catch (EmptyStackException e) {
                handleError("onActivityResult()", e, webViewStack);
            }
        }
    }

    /**
     * Clears the weak reference and nulls the field, so later checks see no activity.
     */
    public final void clearActivityRef() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

}
