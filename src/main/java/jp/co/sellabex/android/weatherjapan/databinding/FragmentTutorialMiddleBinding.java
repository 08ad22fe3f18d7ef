/*
 * Binds the fragment_tutorial_middle layout, with a RelativeLayout root, to typed fields. Three
 * views are required and checked in order: imageView, textLabel0 and textLabel1. Two more,
 * textLabel2 and topLayout, are looked up but may be null, so callers must null-check those two
 * fields before use.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentTutorialMiddleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textLabel0;

  @NonNull
  public final TextView textLabel1;

  /**
   * Null whenever the inflated tree has no view with this id.
   */
  @Nullable
  public final TextView textLabel2;

  /**
   * Also nullable; it is a descendant found by id, separate from rootView even though both are
   * RelativeLayouts.
   */
  @Nullable
  public final RelativeLayout topLayout;

  private FragmentTutorialMiddleBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView textLabel0, @NonNull TextView textLabel1,
      @Nullable TextView textLabel2, @Nullable RelativeLayout topLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textLabel0 = textLabel0;
    this.textLabel1 = textLabel1;
    this.textLabel2 = textLabel2;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tutorial_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialMiddleBinding bind(@NonNull View rootView) {
    int id;
    // Only the three required lookups can break out of this block.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textLabel0;
      TextView textLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel0 == null) {
        break missingId;
      }

      id = R.id.textLabel1;
      TextView textLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel1 == null) {
        break missingId;
      }

      // textLabel2 and topLayout are optional in this layout and may be null
      TextView textLabel2 = ViewBindings.findChildViewById(rootView, R.id.textLabel2);

      // Like textLabel2, this lookup bypasses id and never breaks, so its absence cannot change
      // which name the exception reports.
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, R.id.topLayout);

      // The required arguments are non-null here; the last two are passed as found, possibly null.
      return new FragmentTutorialMiddleBinding((RelativeLayout) rootView, imageView, textLabel0,
          textLabel1, textLabel2, topLayout);
    }
    // At this point id can hold only one of the three required ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
