package com.cynovio.android.unity.core.uri;

/**
 * A literal segment, which matches only itself.
 */
public class StringPathSegment extends AbstractPathSegment {
    public StringPathSegment(String name) {
        // Give the name in lower case, because the registry matches the request's URI in lower
        // case.
        super(name, false);
    }
}
