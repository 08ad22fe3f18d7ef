/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree and hands its root
 * to bind, which looks up each child by ID and builds the holder. The defailFragment container is
 * required, while mapFragment can be absent, and the root must be a LinearLayout. Callers keep the
 * returned object and read its final fields directly.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView defailFragment;

  public final FragmentContainerView mapFragment;

  private ActivityMainBinding(LinearLayout rootView, FragmentContainerView defailFragment,
      FragmentContainerView mapFragment) {
    this.rootView = rootView;
    this.defailFragment = defailFragment;
    this.mapFragment = mapFragment;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so bind always receives the layout's own root. Attaching, when
    // asked for, happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.defailFragment;
      FragmentContainerView defailFragment = ViewBindings.findChildViewById(rootView, id);
      if (defailFragment == null) {
        break missingId;
      }

      // mapFragment is optional and may be null
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, R.id.mapFragment);

      return new ActivityMainBinding((LinearLayout) rootView, defailFragment, mapFragment);
    }
    // Reached only when a required lookup failed. id still holds that view's ID, so the message
    // names the missing resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
