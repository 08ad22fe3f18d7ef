/*
 * Binds the fragment_detail_ad layout, a RelativeLayout whose adBase child is a FrameLayout, to a
 * holder. inflate builds the tree and passes its root to bind. bind requires adBase and throws a
 * NullPointerException naming the ID when it is missing, so a returned binding always exposes a
 * non-null container.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentDetailAdBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FrameLayout adBase;

  private FragmentDetailAdBinding(RelativeLayout rootView, FrameLayout adBase) {
    this.rootView = rootView;
    this.adBase = adBase;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentDetailAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDetailAdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_detail_ad, parent, false);
    // addView runs after inflation, so it throws if attachToParent is true and parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDetailAdBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.adBase;
      FrameLayout adBase = ViewBindings.findChildViewById(rootView, id);
      if (adBase == null) {
        break missingId;
      }

      return new FragmentDetailAdBinding((RelativeLayout) rootView, adBase);
    }
    // Reached only through the break above, with id still set to R.id.adBase.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
