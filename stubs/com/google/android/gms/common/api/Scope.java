// Stand-in for Google Play services (sign-in), not the real library: an OAuth scope by name.
// The stand-in's sign-in grants no scopes, so the name is not kept.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String scopeUri) {
    }
}
