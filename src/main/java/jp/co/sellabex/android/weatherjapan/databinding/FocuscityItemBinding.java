/*
 * Binds one focuscity_item cell: a RelativeLayout root with an autofitting name label, an image
 * and a temperature text. bind casts the root first, then looks up the three children in order. It
 * returns only when all three exist, and otherwise throws with the first missing ID. contentView
 * and rootView end up as the same object, so either field can be used for the cell's outer layout.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

import me.grantland.widget.AutofitTextView;

public final class FocuscityItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout contentView;

  public final AutofitTextView nameLabel;

  public final ImageView telopImage;

  public final TextView tempLabel;

  private FocuscityItemBinding(RelativeLayout rootView, RelativeLayout contentView,
      AutofitTextView nameLabel, ImageView telopImage, TextView tempLabel) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.nameLabel = nameLabel;
    this.telopImage = telopImage;
    this.tempLabel = tempLabel;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FocuscityItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FocuscityItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.focuscity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FocuscityItemBinding bind(View rootView) {
    // The root view itself serves as contentView
    RelativeLayout contentView = (RelativeLayout) rootView;
    // The cast above runs before any lookup, so a root of the wrong type fails with
    // ClassCastException even when every child is present.
    int id;
    missingId: {
      id = R.id.nameLabel;
      AutofitTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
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

      // The root is cast again here. It is the same object as contentView, so getRoot() and
      // contentView return one view.
      return new FocuscityItemBinding((RelativeLayout) rootView, contentView, nameLabel, telopImage,
          tempLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
