// Stand-in for androidx.browser's CustomTabsIntent, not the real library: a VIEW intent for the
// browser that shows a custom tab, built by Builder, with no start animation.
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    /** The intent that opens the custom tab (the caller sets its package and URL). */
    public final Intent intent;
    /** The start animation's options (none). */
    public final Bundle startAnimationBundle;

    private CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The extra by which a browser knows a custom tab session (none here).
            intent.putExtra("android.support.customtabs.extra.SESSION", (Bundle) null);
            return new CustomTabsIntent(intent, null);
        }
    }
}
