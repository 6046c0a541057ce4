/*
 * Binds the progress dialog layout: it holds the root FrameLayout with its animation and message
 * views, and P returns that root. inflate builds the layout without attaching it, adds it to the
 * parent only when asked, and hands it to bind. bind passes each required id to d_2.a and, on a
 * null result, throws with that id's resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import b4.c_2;
import b4.d_2;

import com.airbnb.lottie.LottieAnimationView;

import i.o0_2;

import oauth.config.R;

public final class NidProgressDialogBinding implements c_2 {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView nidProgressDialogAnimation;

    @NonNull
    public final AppCompatTextView nidProgressDialogMessage;

    public NidProgressDialogBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView nidProgressDialogAnimation,
            @NonNull AppCompatTextView nidProgressDialogMessage) {
        this.rootView = rootView;
        this.nidProgressDialogAnimation = nidProgressDialogAnimation;
        this.nidProgressDialogMessage = nidProgressDialogMessage;
    }

    @Override
    @NonNull
    public FrameLayout P() {
        return rootView;
    }

    @NonNull
    public static NidProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the view is inflated standalone and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NidProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @o0_2 ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand. When attachToParent is
        // true, parent must not be null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.nid_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NidProgressDialogBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // The ids are checked in a fixed order, so only the first missing view is reported
            // even when both are absent.
            id = R.id.nid_progress_dialog_animation;
            LottieAnimationView nidProgressDialogAnimation = (LottieAnimationView) d_2.a(rootView, id);
            if (nidProgressDialogAnimation == null) {
                break missingId;
            }

            id = R.id.nid_progress_dialog_message;
            AppCompatTextView nidProgressDialogMessage = (AppCompatTextView) d_2.a(rootView, id);
            if (nidProgressDialogMessage == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException.
            return new NidProgressDialogBinding((FrameLayout) rootView, nidProgressDialogAnimation,
                    nidProgressDialogMessage);
        }
        // getResourceName returns the qualified package:id/entry form of the id that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
