/*
 * Wraps the refresh_menu_item layout, a FrameLayout holding a ProgressBar, so the refresh
 * indicator can be reached as a typed field. inflate builds the layout and delegates to bind. bind
 * fails with a NullPointerException naming refreshIndicator if that child is absent, and it casts
 * the root to FrameLayout.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class RefreshMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar refreshIndicator;

  private RefreshMenuItemBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar refreshIndicator) {
    this.rootView = rootView;
    this.refreshIndicator = refreshIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attachment is done by addView below, so the
    // returned root is the inflated layout rather than parent, and attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.refresh_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshMenuItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.refreshIndicator;
      ProgressBar refreshIndicator = ViewBindings.findChildViewById(rootView, id);
      if (refreshIndicator == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new RefreshMenuItemBinding((FrameLayout) rootView, refreshIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
