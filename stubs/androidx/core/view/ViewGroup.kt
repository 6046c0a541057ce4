@file:JvmName("ViewGroupKt")

// Stand-in for androidx.core:core-ktx (not served as a jar): only ViewGroup.children, which
// GamebasePopupWebView calls.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The group's child views, in order. */
val ViewGroup.children: Sequence<View>
    get() = (0 until childCount).asSequence().map { getChildAt(it) }
