/*
 * Holds typed references to the views of the fragment_detail layout so callers can reach them
 * without repeated lookups. There are two ways to get an instance: inflate creates the view tree
 * from the layout resource and hands its root to bind, or a caller calls bind directly on a root
 * it inflated itself. bind resolves all sixteen child views in a fixed order. It either builds the
 * object from them or throws on the first one it cannot find, and after construction the fields
 * never change.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is private and exposed only through getRoot, which returns it
   * with its concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView adFragment;

  @NonNull
  public final TextView dateHeaderLabel1;

  @NonNull
  public final TextView dateHeaderLabel2;

  @NonNull
  public final TextView dateHeaderLabel3;

  @NonNull
  public final HorizontalScrollView dateHeaderScroll;

  @NonNull
  public final FrameLayout dateHeaderScrollContent;

  @NonNull
  public final TextView forecastDateLabel;

  @NonNull
  public final RecyclerView hourRecyclerView;

  @NonNull
  public final ImageView hourlyDateIcon;

  @NonNull
  public final FrameLayout jmaBtn;

  @NonNull
  public final Button segmentBtn1;

  @NonNull
  public final Button segmentBtn2;

  @NonNull
  public final Button segmentBtn3;

  @NonNull
  public final View segmentCursor;

  @NonNull
  public final TextView updateDateLabel;

  @NonNull
  public final RecyclerView weekRecyclerView;

  /**
   * Private so that instances come only from bind, which has already checked that each argument
   * was found; the constructor does no checks and just stores them.
   */
  private FragmentDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView adFragment, @NonNull TextView dateHeaderLabel1,
      @NonNull TextView dateHeaderLabel2, @NonNull TextView dateHeaderLabel3,
      @NonNull HorizontalScrollView dateHeaderScroll,
      @NonNull FrameLayout dateHeaderScrollContent, @NonNull TextView forecastDateLabel,
      @NonNull RecyclerView hourRecyclerView, @NonNull ImageView hourlyDateIcon,
      @NonNull FrameLayout jmaBtn, @NonNull Button segmentBtn1, @NonNull Button segmentBtn2,
      @NonNull Button segmentBtn3, @NonNull View segmentCursor, @NonNull TextView updateDateLabel,
      @NonNull RecyclerView weekRecyclerView) {
    this.rootView = rootView;
    this.adFragment = adFragment;
    this.dateHeaderLabel1 = dateHeaderLabel1;
    this.dateHeaderLabel2 = dateHeaderLabel2;
    this.dateHeaderLabel3 = dateHeaderLabel3;
    this.dateHeaderScroll = dateHeaderScroll;
    this.dateHeaderScrollContent = dateHeaderScrollContent;
    this.forecastDateLabel = forecastDateLabel;
    this.hourRecyclerView = hourRecyclerView;
    this.hourlyDateIcon = hourlyDateIcon;
    this.jmaBtn = jmaBtn;
    this.segmentBtn1 = segmentBtn1;
    this.segmentBtn2 = segmentBtn2;
    this.segmentBtn3 = segmentBtn3;
    this.segmentCursor = segmentCursor;
    this.updateDateLabel = updateDateLabel;
    this.weekRecyclerView = weekRecyclerView;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent the inflater cannot build layout
   * params for the root, so the root's layout_ attributes are dropped until it is added to some
   * container.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls
   * parent.addView directly.
   */
  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent is then used only to build
    // the root's layout params, and the returned view is the layout root that bind needs rather
    // than the parent; addView below attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child by id and stops at the first one that cannot be found. rootView
   * must be a ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Labelled block: every failed lookup breaks out of it, which skips the return and falls
    // through to the throw below.
    missingId: {
      id = R.id.adFragment;
      FragmentContainerView adFragment = ViewBindings.findChildViewById(rootView, id);
      if (adFragment == null) {
        break missingId;
      }

      id = R.id.dateHeaderLabel1;
      TextView dateHeaderLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderLabel1 == null) {
        break missingId;
      }

      id = R.id.dateHeaderLabel2;
      TextView dateHeaderLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderLabel2 == null) {
        break missingId;
      }

      id = R.id.dateHeaderLabel3;
      TextView dateHeaderLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderLabel3 == null) {
        break missingId;
      }

      id = R.id.dateHeaderScroll;
      HorizontalScrollView dateHeaderScroll = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderScroll == null) {
        break missingId;
      }

      id = R.id.dateHeaderScrollContent;
      FrameLayout dateHeaderScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (dateHeaderScrollContent == null) {
        break missingId;
      }

      id = R.id.forecastDateLabel;
      TextView forecastDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (forecastDateLabel == null) {
        break missingId;
      }

      id = R.id.hourRecyclerView;
      RecyclerView hourRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (hourRecyclerView == null) {
        break missingId;
      }

      id = R.id.hourlyDateIcon;
      ImageView hourlyDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (hourlyDateIcon == null) {
        break missingId;
      }

      // The resource id is jma_btn while the field is jmaBtn. If that view is absent, id is left
      // at R.id.jma_btn and the error message names jma_btn, not the field.
      id = R.id.jma_btn;
      FrameLayout jmaBtn = ViewBindings.findChildViewById(rootView, id);
      if (jmaBtn == null) {
        break missingId;
      }

      id = R.id.segmentBtn1;
      Button segmentBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (segmentBtn1 == null) {
        break missingId;
      }

      id = R.id.segmentBtn2;
      Button segmentBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (segmentBtn2 == null) {
        break missingId;
      }

      id = R.id.segmentBtn3;
      Button segmentBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (segmentBtn3 == null) {
        break missingId;
      }

      id = R.id.segmentCursor;
      View segmentCursor = ViewBindings.findChildViewById(rootView, id);
      if (segmentCursor == null) {
        break missingId;
      }

      id = R.id.updateDateLabel;
      TextView updateDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (updateDateLabel == null) {
        break missingId;
      }

      id = R.id.weekRecyclerView;
      RecyclerView weekRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (weekRecyclerView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded, so every constructor argument is
      // non-null.
      return new FragmentDetailBinding((ConstraintLayout) rootView, adFragment, dateHeaderLabel1,
          dateHeaderLabel2, dateHeaderLabel3, dateHeaderScroll, dateHeaderScrollContent,
          forecastDateLabel, hourRecyclerView, hourlyDateIcon, jmaBtn, segmentBtn1, segmentBtn2,
          segmentBtn3, segmentCursor, updateDateLabel, weekRecyclerView);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, if only
    // weekRecyclerView is absent, every earlier check passes, id stays at R.id.weekRecyclerView,
    // and the message ends in id/weekRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException instead of returning null, so a caller never receives a
    // half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
