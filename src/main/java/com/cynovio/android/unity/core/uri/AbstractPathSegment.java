/*
 * Stores a path segment's name and whether it is a placeholder. Both are set once in the
 * constructor and read through final accessors.
 */
package com.cynovio.android.unity.core.uri;

public abstract class AbstractPathSegment implements PathSegment {
    private boolean mIsVariable;

    private String mName;

    public AbstractPathSegment(String name, boolean isVariable) {
        mName = name;
        mIsVariable = isVariable;
    }

    @Override
    public final boolean isVariable() {
        return mIsVariable;
    }

    @Override
    public final String name() {
        return mName;
    }
}
