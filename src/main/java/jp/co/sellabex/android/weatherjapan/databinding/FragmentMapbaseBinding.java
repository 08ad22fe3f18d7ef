/*
 * Provides typed references to the seven views of the fragment_mapbase layout, whose root is a
 * ConstraintLayout. The views are an ad FragmentContainerView, a ViewPager2 with a TabLayout, two
 * date labels, a LinearLayout and the FrameLayout jmaBtn. Callers either inflate the layout, which
 * then goes through bind, or call bind on a root they inflated themselves. bind checks every view
 * in order and throws for the first missing one, so each public field of a built binding is
 * non-null and fixed.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentMapbaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The FragmentContainerView is only looked up; bind adds no fragment to it.
   */
  @NonNull
  public final FragmentContainerView adFragment;

  /**
   * Despite its name, this is a child of the root found by id, not the root itself, which stays in
   * rootView.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView forecastDateLabel;

  @NonNull
  public final FrameLayout jmaBtn;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView updateDateLabel;

  private FragmentMapbaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView adFragment, @NonNull LinearLayout container,
      @NonNull TextView forecastDateLabel, @NonNull FrameLayout jmaBtn, @NonNull ViewPager2 pager,
      @NonNull TabLayout tabs, @NonNull TextView updateDateLabel) {
    this.rootView = rootView;
    this.adFragment = adFragment;
    this.container = container;
    this.forecastDateLabel = forecastDateLabel;
    this.jmaBtn = jmaBtn;
    this.pager = pager;
    this.tabs = tabs;
    this.updateDateLabel = updateDateLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapbaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout_ attributes are not applied when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapbaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, which bind needs. Any
    // requested attach is done just after with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mapbase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapbaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.adFragment;
      FragmentContainerView adFragment = ViewBindings.findChildViewById(rootView, id);
      if (adFragment == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.forecastDateLabel;
      TextView forecastDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (forecastDateLabel == null) {
        break missingId;
      }

      // The id is jma_btn although the field is jmaBtn, so a failure here reports jma_btn.
      id = R.id.jma_btn;
      FrameLayout jmaBtn = ViewBindings.findChildViewById(rootView, id);
      if (jmaBtn == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      // Assigned as the Material components TabLayout; a view with this id but of another class
      // throws ClassCastException at this line.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.updateDateLabel;
      TextView updateDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (updateDateLabel == null) {
        break missingId;
      }

      return new FragmentMapbaseBinding((ConstraintLayout) rootView, adFragment, container,
          forecastDateLabel, jmaBtn, pager, tabs, updateDateLabel);
    }
    // Produces the package:type/entry name of whichever id was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
