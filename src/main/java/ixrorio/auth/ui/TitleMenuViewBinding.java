package ixrorio.auth.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

/** A class binding for layout {@code com_pridalio_android_ixrorio_title_menu_view.xml} */
public final class TitleMenuViewBinding implements ViewBinding {
  @NonNull public final RelativeLayout rootView;

  @NonNull public final ImageView mainCenterIcon;

  @NonNull public final LinearLayout mainCenterLayout;

  @NonNull public final TextView mainCenterTitle;

  @NonNull public final ImageView mainLeftIcon;

  @NonNull public final ImageView mainRightIcon;

  @NonNull public final RelativeLayout mainRightIconLayout;

  @NonNull public final RelativeLayout titlebarLayout;

  @NonNull public final RelativeLayout titlebarLeftButtonLayout;

  public TitleMenuViewBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ImageView mainCenterIcon,
      @NonNull LinearLayout mainCenterLayout,
      @NonNull TextView mainCenterTitle,
      @NonNull ImageView mainLeftIcon,
      @NonNull ImageView mainRightIcon,
      @NonNull RelativeLayout mainRightIconLayout,
      @NonNull RelativeLayout titlebarLayout,
      @NonNull RelativeLayout titlebarLeftButtonLayout) {
    this.rootView = rootView;
    this.mainCenterIcon = mainCenterIcon;
    this.mainCenterLayout = mainCenterLayout;
    this.mainCenterTitle = mainCenterTitle;
    this.mainLeftIcon = mainLeftIcon;
    this.mainRightIcon = mainRightIcon;
    this.mainRightIconLayout = mainRightIconLayout;
    this.titlebarLayout = titlebarLayout;
    this.titlebarLeftButtonLayout = titlebarLeftButtonLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_title_menu_view}, does not immediately attach it to a
   * parent view.
   *
   * @param inflater The inflater to use.

   * @return The new {@link TitleMenuViewBinding}.
   */
  @NonNull
  public static TitleMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null ,/*attachToParent=*/false);
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_title_menu_view} and optionally attaches itself to the given parent.

   * @param inflater The inflater to use.
   * @param parent The parent that the inflated hierarchy is attached to if {@code attachToParent}
   * is {@code true}.
   * @param attachToParent Whether the inflated hierarchy attaches to
   * {@code parent}.

   * @return The new {@link TitleMenuViewBinding}.
   */
  @NonNull
  public static TitleMenuViewBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching; attachment happens below so the binding is
    // built the same way in both cases.
    View root = inflater.inflate(authres.R.layout.com_pridalio_android_ixrorio_title_menu_view, parent,  false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated view for
   * {@code R.layout.com_pridalio_android_ixrorio_title_menu_view}.

   * @param rootView The root of the inflated hierarchy.

   * @return The {@link TitleMenuViewBinding} bound to {@code rootView}.
   */
  @NonNull
  public static TitleMenuViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup, so a failed lookup reports exactly which of the eight views
    // was missing.
    int id;
    // Lookups run in a fixed order and stop at the first missing view; only when all eight are
    // found does the method return.
    missingId: {
      id = authres.R.id.com_pridalio_android_ixrorio_main_center_icon;
      ImageView mainCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainCenterIcon == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_main_center_layout;
      LinearLayout mainCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainCenterLayout == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_main_center_title;
      TextView mainCenterTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainCenterTitle == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_main_left_icon;
      ImageView mainLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainLeftIcon == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_main_right_icon;
      ImageView mainRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainRightIcon == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_main_right_icon_layout;
      RelativeLayout mainRightIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainRightIconLayout == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_titlebar_layout;
      RelativeLayout titlebarLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlebarLayout == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_titlebar_left_button_layout;
      RelativeLayout titlebarLeftButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (titlebarLeftButtonLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new TitleMenuViewBinding((RelativeLayout) rootView, mainCenterIcon, mainCenterLayout,
          mainCenterTitle, mainLeftIcon, mainRightIcon, mainRightIconLayout, titlebarLayout,
          titlebarLeftButtonLayout);
    }
    // Resolves the numeric ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
