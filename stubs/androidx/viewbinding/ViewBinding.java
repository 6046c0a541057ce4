/*
 * Stand-in for androidx.viewbinding.ViewBinding (not served as a jar): the generated bindings of
 * the login screens implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
