// Stand-in for Google Play services (sign-in), not the real library: an OAuth scope by name.
// The stand-in's sign-in grants no scopes; the name is kept for app.platform.ScopeUtils.
package com.google.android.gms.common.api;

public class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
