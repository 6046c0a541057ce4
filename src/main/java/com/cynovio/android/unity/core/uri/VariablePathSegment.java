package com.cynovio.android.unity.core.uri;

/**
 * A variable segment ("{name}" in the pattern), which matches any segment and gives its value.
 */
public class VariablePathSegment extends AbstractPathSegment {
    public VariablePathSegment(String name) {
        // The value comes from the request's URI in its original case.
        super(name, true);
    }
}
