/*
 * Converts an HTML string to styled text, using legacy-mode parsing on API 24 and above and the
 * one-argument call below that. Empty input comes back unchanged.
 */
package push2;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class HtmlFormatter {
    @SuppressWarnings("deprecation")
    public static @NonNull CharSequence parseHtml(@NonNull String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }

        return Html.fromHtml(html);
    }
}
