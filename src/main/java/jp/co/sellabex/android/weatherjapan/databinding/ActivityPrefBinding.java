/*
 * Wraps the activity_pref layout in a holder whose prefFragment field is the layout's fragment
 * container and whose root is the LinearLayout. inflate creates the views and delegates to bind.
 * bind can also be called on a tree that is already inflated, and it fails with a
 * NullPointerException naming the ID when the container is absent.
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

public final class ActivityPrefBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FragmentContainerView prefFragment;

  private ActivityPrefBinding(LinearLayout rootView, FragmentContainerView prefFragment) {
    this.rootView = rootView;
    this.prefFragment = prefFragment;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPrefBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPrefBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPrefBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.prefFragment;
      FragmentContainerView prefFragment = ViewBindings.findChildViewById(rootView, id);
      if (prefFragment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityPrefBinding((LinearLayout) rootView, prefFragment);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
