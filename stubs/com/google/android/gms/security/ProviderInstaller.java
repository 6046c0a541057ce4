// Stand-in for Google Play services (security provider), not the real library: the platform's
// security provider is current here, so there is nothing to install.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    /**
     * Declares none of the checked exceptions that the library's version throws.
     */
    public static void installIfNeeded(Context context) {
    }
}
