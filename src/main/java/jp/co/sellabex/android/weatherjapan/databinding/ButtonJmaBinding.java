/*
 * Binds the button_jma layout, rooted at a ConstraintLayout, to a holder with a single spacer
 * view. inflate produces the tree and passes its root to bind. bind requires spacer to exist and
 * otherwise throws with the resource name of its ID.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class ButtonJmaBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View spacer;

  private ButtonJmaBinding(ConstraintLayout rootView, View spacer) {
    this.rootView = rootView;
    this.spacer = spacer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ButtonJmaBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ButtonJmaBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_jma, parent, false);
    // With attachToParent true, parent must be non-null or addView throws. The root is added only
    // after inflation completes.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonJmaBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // spacer is typed as a plain View, so any widget with that ID satisfies the lookup.
      return new ButtonJmaBinding((ConstraintLayout) rootView, spacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
