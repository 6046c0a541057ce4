package ixrorio.auth.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import androidx.annotation.Nullable;

/** A class binding for layout {@code com_pridalio_android_ixrorio_base_frame.xml} */
public final class BaseFrameBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final FrameLayout contentFrame;

  public BaseFrameBinding(
      @NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_base_frame}, does not immediately attach it to a
   * parent view.
   *
   * @param inflater The inflater to use.

   * @return The new {@link BaseFrameBinding}.
   */
  @NonNull
  public static BaseFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null ,/*attachToParent=*/false);
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_base_frame} and optionally attaches itself to the given parent.

   * @param inflater The inflater to use.
   * @param parent The parent that the inflated hierarchy is attached to if {@code attachToParent}
   * is {@code true}.
   * @param attachToParent Whether the inflated hierarchy attaches to
   * {@code parent}.

   * @return The new {@link BaseFrameBinding}.
   */
  @NonNull
  public static BaseFrameBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching; attachment happens below so the binding is
    // built the same way in both cases.
    View root = inflater.inflate(authres.R.layout.com_pridalio_android_ixrorio_base_frame, parent,  false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated view for
   * {@code R.layout.com_pridalio_android_ixrorio_base_frame}.

   * @param rootView The root of the inflated hierarchy.

   * @return The {@link BaseFrameBinding} bound to {@code rootView}.
   */
  @NonNull
  public static BaseFrameBinding bind(@NonNull View rootView) {
    // The root is used directly with no child lookups, so only a null root is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The content frame is the root view itself, so both fields refer to the same object.
    FrameLayout contentFrame = (FrameLayout) rootView;

    // The cast throws ClassCastException if the layout root is not a FrameLayout.
    return new BaseFrameBinding((FrameLayout) rootView, contentFrame);
  }
}
