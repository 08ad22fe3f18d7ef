/*
 * Binds the views of the fragment_tutorial_start layout to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and hands its root to bind,
 * which looks up each required child by ID and builds the holder; bind can also wrap a view that
 * was inflated elsewhere. The root must be a RelativeLayout. A missing imageView, textLabel0 or
 * textLabel1 ends in an exception, while topLayout may be absent.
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

public final class FragmentTutorialStartBinding implements ViewBinding {
	@NonNull
  private final RelativeLayout rootView;

	@NonNull
  public final ImageView imageView;

	@NonNull
  public final TextView textLabel0;

	@NonNull
  public final TextView textLabel1;

	/**
	 * Null when the layout has no view with this ID, so callers must check it before use.
	 */
	@Nullable
  public final RelativeLayout topLayout;

  private FragmentTutorialStartBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView textLabel0, @NonNull TextView textLabel1,
      @Nullable RelativeLayout topLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textLabel0 = textLabel0;
    this.textLabel1 = textLabel1;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachment off lets the inflater build layout params from
    // parent but still return the layout's own root rather than parent; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.fragment_tutorial_start, parent, false);
    // attachToParent set to true needs a non-null parent, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialStartBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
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

      // topLayout is optional and may be null.
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, R.id.topLayout);

      return new FragmentTutorialStartBinding((RelativeLayout) rootView, imageView, textLabel0,
          textLabel1, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
