/*
 * Gives typed access to the fragment_map_ad layout: a RelativeLayout root and one FrameLayout,
 * adBase. Instances come from inflate or bind, and bind refuses to build one when adBase is
 * absent.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentMapAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always non-null on a constructed binding, because bind throws before construction if the
   * lookup fails.
   */
  @NonNull
  public final FrameLayout adBase;

  private FragmentMapAdBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adBase) {
    this.rootView = rootView;
    this.adBase = adBase;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map_ad, parent, false);
    // parent must be non-null here; it is dereferenced only when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adBase;
      FrameLayout adBase = ViewBindings.findChildViewById(rootView, id);
      if (adBase == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a RelativeLayout.
      return new FragmentMapAdBinding((RelativeLayout) rootView, adBase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of adBase, the only id this bind checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
