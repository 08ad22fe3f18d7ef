/*
 * Collects typed references to the nine views of the fragment_map layout under a LinearLayout
 * root, among them a Google Maps MapView, the app's own MapLayer view and a ViewPager2. inflate
 * creates the tree and delegates to bind. bind looks up each view in a fixed order, alphaBtn first
 * and rightBtn last, and throws on the first absent one, so a binding exists only when all nine
 * were found.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.MapView;

import jp.co.sellabex.android.weatherjapan.MapLayer;
import jp.co.sellabex.android.weatherjapan.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button alphaBtn;

  /**
   * Typed as a plain View, so callers get only View methods without a cast.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final Button entireBtn;

  @NonNull
  public final ViewPager2 focusPager;

  @NonNull
  public final Button leftBtn;

  @NonNull
  public final LinearLayout mapFooter;

  /**
   * Declared with the app's MapLayer type. The lookup's generic result is assigned to this type,
   * so a view with this id but of another class fails with ClassCastException in bind.
   */
  @NonNull
  public final MapLayer mapLayer;

  /**
   * bind only finds this MapView; it calls none of the MapView's own lifecycle methods.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final Button rightBtn;

  private FragmentMapBinding(@NonNull LinearLayout rootView, @NonNull Button alphaBtn,
      @NonNull View emptyView, @NonNull Button entireBtn, @NonNull ViewPager2 focusPager,
      @NonNull Button leftBtn, @NonNull LinearLayout mapFooter, @NonNull MapLayer mapLayer,
      @NonNull MapView mapView, @NonNull Button rightBtn) {
    this.rootView = rootView;
    this.alphaBtn = alphaBtn;
    this.emptyView = emptyView;
    this.entireBtn = entireBtn;
    this.focusPager = focusPager;
    this.leftBtn = leftBtn;
    this.mapFooter = mapFooter;
    this.mapLayer = mapLayer;
    this.mapView = mapView;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is created detached; parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and when several views are absent only the first in this
    // order is reported. For example, with both mapLayer and rightBtn absent, the message names
    // mapLayer.
    missingId: {
      id = R.id.alphaBtn;
      Button alphaBtn = ViewBindings.findChildViewById(rootView, id);
      if (alphaBtn == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.entireBtn;
      Button entireBtn = ViewBindings.findChildViewById(rootView, id);
      if (entireBtn == null) {
        break missingId;
      }

      id = R.id.focusPager;
      ViewPager2 focusPager = ViewBindings.findChildViewById(rootView, id);
      if (focusPager == null) {
        break missingId;
      }

      id = R.id.leftBtn;
      Button leftBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      id = R.id.mapFooter;
      LinearLayout mapFooter = ViewBindings.findChildViewById(rootView, id);
      if (mapFooter == null) {
        break missingId;
      }

      id = R.id.mapLayer;
      MapLayer mapLayer = ViewBindings.findChildViewById(rootView, id);
      if (mapLayer == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rightBtn;
      Button rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // Reached only after all nine checks, so none of these arguments is null.
      return new FragmentMapBinding((LinearLayout) rootView, alphaBtn, emptyView, entireBtn,
          focusPager, leftBtn, mapFooter, mapLayer, mapView, rightBtn);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
