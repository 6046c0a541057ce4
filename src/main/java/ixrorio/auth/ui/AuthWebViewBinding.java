package ixrorio.auth.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import com.pridalio.android.ralbedor.widget.TitleMenuView;

/** A class binding for layout {@code com_pridalio_android_ixrorio_auth_webview.xml} */
public final class AuthWebViewBinding implements ViewBinding {
  @NonNull public final RelativeLayout rootView;

  @NonNull public final FrameLayout containerLayout;

  @NonNull public final TitleMenuView titleMenuView;

  @NonNull public final WebView webView;

  /**
   * Parameter order differs from field order: the web view comes second here, so callers must
   * match this signature, not the field list.
   */
  public AuthWebViewBinding(
      @NonNull RelativeLayout rootView,
      @NonNull WebView webView,
      @NonNull FrameLayout containerLayout,
      @NonNull TitleMenuView titleMenuView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.titleMenuView = titleMenuView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_auth_webview}, does not immediately attach it to a
   * parent view.
   *
   * @param inflater The inflater to use.

   * @return The new {@link AuthWebViewBinding}.
   */
  @NonNull
  public static AuthWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null ,/*attachToParent=*/false);
  }

  /**
   * Inflate and bind the specified
   * {@code R.layout.com_pridalio_android_ixrorio_auth_webview} and optionally attaches itself to the given parent.

   * @param inflater The inflater to use.
   * @param parent The parent that the inflated hierarchy is attached to if {@code attachToParent}
   * is {@code true}.
   * @param attachToParent Whether the inflated hierarchy attaches to
   * {@code parent}.

   * @return The new {@link AuthWebViewBinding}.
   */
  @NonNull
  public static AuthWebViewBinding inflate(@NonNull LayoutInflater inflater,@Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated without attaching; attachment happens below so the binding is
    // built the same way in both cases.
    View root = inflater.inflate(authres.R.layout.com_pridalio_android_ixrorio_auth_webview, parent,  false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated view for
   * {@code R.layout.com_pridalio_android_ixrorio_auth_webview}.

   * @param rootView The root of the inflated hierarchy.

   * @return The {@link AuthWebViewBinding} bound to {@code rootView}.
   */
  @NonNull
  public static AuthWebViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the last lookup, so a failed lookup reports exactly which view was missing.
    int id;
    // Each failed lookup breaks out of this block; only when all three views are found does the
    // method return.
    missingId: {
      id = authres.R.id.com_pridalio_android_ixrorio_auth_webview;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_auth_webview_empty;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = authres.R.id.com_pridalio_android_ixrorio_title_menu_view;
      TitleMenuView titleMenuView = ViewBindings.findChildViewById(rootView, id);
      if (titleMenuView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new AuthWebViewBinding((RelativeLayout) rootView, webView, containerLayout,
          titleMenuView);
    }
    // Resolves the numeric ID to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
