/*
 * Binds a package list row: it holds the root LinearLayout with an icon view and a name view, and
 * P returns the root. inflate builds the row unattached, adds it to the parent only when asked,
 * and hands it to bind. bind passes each required id to d_2.a and throws with the resource name of
 * the first id that returns null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b4.c_2;
import b4.d_2;

import i.o0_2;

import oauth.config.R;

public final class PackageListItemBinding implements c_2 {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView packageIcon;

    @NonNull
    public final TextView packageName;

    public PackageListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView packageIcon,
            @NonNull TextView packageName) {
        this.rootView = rootView;
        this.packageIcon = packageIcon;
        this.packageName = packageName;
    }

    @Override
    @NonNull
    public LinearLayout P() {
        return rootView;
    }

    @NonNull
    public static PackageListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the row gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PackageListItemBinding inflate(@NonNull LayoutInflater inflater,
            @o0_2 ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.package_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PackageListItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // The icon is checked before the name, so if both are absent only the icon's id is
            // reported.
            id = R.id.package_icon;
            ImageView packageIcon = (ImageView) d_2.a(rootView, id);
            if (packageIcon == null) {
                break missingId;
            }

            id = R.id.package_name;
            TextView packageName = (TextView) d_2.a(rootView, id);
            if (packageName == null) {
                break missingId;
            }

            // The cast expects the row's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new PackageListItemBinding((LinearLayout) rootView, packageIcon, packageName);
        }
        // getResourceName gives the qualified package:id/entry form of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
