/*
 * Binds the fragment_focuspage layout, whose root is a LinearLayout, to a single typed reference
 * to its focusRecyclerView; the binding is built either from a fresh inflation or from an existing
 * root.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentFocuspageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView focusRecyclerView;

  private FragmentFocuspageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView focusRecyclerView) {
    this.rootView = rootView;
    this.focusRecyclerView = focusRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFocuspageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFocuspageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from the parent,
    // while any attach happens through addView.
    View root = inflater.inflate(R.layout.fragment_focuspage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFocuspageBinding bind(@NonNull View rootView) {
    int id;
    // If the RecyclerView is not found, the break skips construction, and id, already set to
    // R.id.focusRecyclerView, names it in the exception.
    missingId: {
      id = R.id.focusRecyclerView;
      RecyclerView focusRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (focusRecyclerView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new FragmentFocuspageBinding((LinearLayout) rootView, focusRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
