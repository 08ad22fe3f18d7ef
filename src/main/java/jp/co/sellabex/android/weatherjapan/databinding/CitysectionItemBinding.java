/*
 * Binds the citysection_item layout, a LinearLayout containing one titleLabel text view, to a
 * holder. inflate delegates to bind, so a binding obtained either way has a non-null titleLabel. A
 * missing label raises a NullPointerException carrying the ID's resource name.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class CitysectionItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView titleLabel;

  private CitysectionItemBinding(LinearLayout rootView, TextView titleLabel) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CitysectionItemBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and leaves attachment to the caller.
    return inflate(inflater, null, false);
  }

  public static CitysectionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.citysection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CitysectionItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, the cast fails with ClassCastException rather than the
      // missing-view error.
      return new CitysectionItemBinding((LinearLayout) rootView, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
