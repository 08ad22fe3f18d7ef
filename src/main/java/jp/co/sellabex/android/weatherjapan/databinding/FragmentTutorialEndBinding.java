/*
 * Binds the fragment_tutorial_end layout, a FrameLayout root holding an ImageView and a TextView,
 * to typed fields. bind checks imageView and then textLabel0, and throws naming the first one it
 * does not find; inflate creates the view tree and passes it to bind.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentTutorialEndBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names match the resource ids imageView and textLabel0 exactly, so an error message names
   * the field directly.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textLabel0;

  private FragmentTutorialEndBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView textLabel0) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textLabel0 = textLabel0;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the addView call below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_tutorial_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorialEndBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only if imageView was found; id is reassigned so that a missing label is reported
      // as textLabel0.
      id = R.id.textLabel0;
      TextView textLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel0 == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentTutorialEndBinding((FrameLayout) rootView, imageView, textLabel0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
