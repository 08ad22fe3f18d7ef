/*
 * Holds the views of one city_item row: two title texts, a temperature text and an image. inflate
 * creates the row and bind resolves the four children under its LinearLayout root. Either all four
 * are found, or a NullPointerException names the first missing one in the order subtitleLabel,
 * telopImage, tempLabel, titleLabel. The parent passed to the three-argument inflate still
 * supplies layout parameters when attachToParent is false.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class CityItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView subtitleLabel;

  public final ImageView telopImage;

  public final TextView tempLabel;

  public final TextView titleLabel;

  private CityItemBinding(LinearLayout rootView, TextView subtitleLabel, ImageView telopImage,
      TextView tempLabel, TextView titleLabel) {
    this.rootView = rootView;
    this.subtitleLabel = subtitleLabel;
    this.telopImage = telopImage;
    this.tempLabel = tempLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CityItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CityItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the row for that parent without
    // adding it. addView below does the attaching.
    View root = inflater.inflate(R.layout.city_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CityItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The lookup order here decides which name the error reports when more than one view is
      // missing.
      id = R.id.subtitleLabel;
      TextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.telopImage;
      ImageView telopImage = ViewBindings.findChildViewById(rootView, id);
      if (telopImage == null) {
        break missingId;
      }

      id = R.id.tempLabel;
      TextView tempLabel = ViewBindings.findChildViewById(rootView, id);
      if (tempLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only check bind makes on the root itself.
      return new CityItemBinding((LinearLayout) rootView, subtitleLabel, telopImage, tempLabel,
          titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
