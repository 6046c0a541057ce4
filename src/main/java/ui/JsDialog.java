package ui;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.pridalio.android.paycologin.LangType;

import res.R;
import util.LocaleHelper;

/**
 * A page's JavaScript alert or confirm as a dialog: OK confirms the page's result, cancel (or
 * leaving the dialog) cancels it.
 */
public class JsDialog {
    private final AlertDialog dialog;

    private JsDialog(WebView view, String message, LangType langType, final JsResult result, boolean confirm) {
        // Every way out settles the JsResult: OK confirms, while cancel or back cancels, and the
        // page waits until one happens.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(LocaleHelper.getLocalizedString(view.getContext(), langType,
                        R.string.com_pridalio_android_paycologin_confirm), (d, which) -> result.confirm())
                .setOnCancelListener(d -> result.cancel());
        // An alert has only OK; a confirm adds a cancel button with the platform's own text.
        if (confirm) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> result.cancel());
        }
        dialog = builder.show();
    }

    public static JsDialog createAlert(WebView view, String message, LangType langType, JsResult result) {
        return new JsDialog(view, message, langType, result, false);
    }

    public static JsDialog createConfirm(WebView view, String message, LangType langType, JsResult result) {
        return new JsDialog(view, message, langType, result, true);
    }

    /**
     * Does nothing if the dialog is already gone.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
