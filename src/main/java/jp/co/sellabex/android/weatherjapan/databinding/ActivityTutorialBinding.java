/*
 * Binds the activity_tutorial layout, a RelativeLayout holding a ViewPager2, a TabLayout and three
 * buttons, to final fields. bind checks the five views one by one in a fixed order and stops at
 * the first that is missing, so a returned binding has every field non-null. Both inflate
 * overloads finish by calling bind, so an inflated tutorial screen is always checked before it is
 * returned.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import jp.co.sellabex.android.weatherjapan.R;

public final class ActivityTutorialBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final Button finishBtn;

  public final Button nextBtn;

  public final TabLayout pageIndicatorView;

  public final Button skipBtn;

  public final ViewPager2 tutorialPager;

  private ActivityTutorialBinding(RelativeLayout rootView, Button finishBtn, Button nextBtn,
      TabLayout pageIndicatorView, Button skipBtn, ViewPager2 tutorialPager) {
    this.rootView = rootView;
    this.finishBtn = finishBtn;
    this.nextBtn = nextBtn;
    this.pageIndicatorView = pageIndicatorView;
    this.skipBtn = skipBtn;
    this.tutorialPager = tutorialPager;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view, with a null parent and attachToParent false.
   */
  public static ActivityTutorialBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTutorialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTutorialBinding bind(View rootView) {
    int id;
    missingId: {
      // Each step assigns id before its lookup, so the error reports the first missing view in the
      // order finishBtn, nextBtn, pageIndicatorView, skipBtn, tutorialPager. For example, if
      // skipBtn and tutorialPager are both absent, id is left at R.id.skipBtn and only that name
      // appears in the exception.
      id = R.id.finishBtn;
      Button finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.pageIndicatorView;
      TabLayout pageIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorView == null) {
        break missingId;
      }

      id = R.id.skipBtn;
      Button skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.tutorialPager;
      ViewPager2 tutorialPager = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPager == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root cast requires a RelativeLayout.
      return new ActivityTutorialBinding((RelativeLayout) rootView, finishBtn, nextBtn,
          pageIndicatorView, skipBtn, tutorialPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
