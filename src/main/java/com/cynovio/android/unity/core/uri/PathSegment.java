package com.cynovio.android.unity.core.uri;

/**
 * One path segment of an action's URI: a literal, or a variable that matches any segment.
 */
public interface PathSegment {
    /**
     * True for VariablePathSegment, false for StringPathSegment.
     */
    boolean isVariable();

    /**
     * The literal text, or the variable's name.
     */
    String name();
}
