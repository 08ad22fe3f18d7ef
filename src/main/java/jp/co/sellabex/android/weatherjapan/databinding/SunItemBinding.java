/*
 * Binds a sun_item row, which uses the same view IDs as the hourly row but has a SunGraphView in
 * place of GraphView. Both inflate overloads produce the view from R.layout.sun_item and route it
 * through bind. bind looks up each of the five required children in turn and casts the root to
 * LinearLayout. The binding is built only if every lookup succeeds; otherwise bind throws a
 * NullPointerException naming the first absent ID.
 */
package jp.co.sellabex.android.weatherjapan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.sellabex.android.weatherjapan.DateHeaderView;
import jp.co.sellabex.android.weatherjapan.R;
import jp.co.sellabex.android.weatherjapan.SunGraphView;

public final class SunItemBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final DateHeaderView dateHeaderView;

	@NonNull
	public final SunGraphView graphView;

	@NonNull
	public final TextView hourLabel;

	@NonNull
	public final ImageView telopImage;

	@NonNull
	public final TextView tempLabel;

	private SunItemBinding(@NonNull LinearLayout rootView,
						   @NonNull DateHeaderView dateHeaderView,
						   @NonNull SunGraphView graphView, @NonNull TextView hourLabel,
						   @NonNull ImageView telopImage, @NonNull TextView tempLabel) {
		this.rootView = rootView;
		this.dateHeaderView = dateHeaderView;
		this.graphView = graphView;
		this.hourLabel = hourLabel;
		this.telopImage = telopImage;
		this.tempLabel = tempLabel;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static SunItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates without a parent, so the root gets no parent-derived layout params and is not
		// attached anywhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static SunItemBinding inflate(@NonNull LayoutInflater inflater,
										 @Nullable ViewGroup parent,
										 boolean attachToParent) {
		View root = inflater.inflate(R.layout.sun_item, parent, false);
		// attachToParent set to true with a null parent makes addView throw a
		// NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static SunItemBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a missing one can be reported by name.
		int id;
		missingId: {
			id = R.id.dateHeaderView;
			DateHeaderView dateHeaderView = ViewBindings.findChildViewById(rootView, id);
			if (dateHeaderView == null) {
				break missingId;
			}

			// The lookup result is assigned straight to SunGraphView, so a view with this ID but
			// of another class fails with ClassCastException instead of reaching the null check.
			id = R.id.graphView;
			SunGraphView graphView = ViewBindings.findChildViewById(rootView, id);
			if (graphView == null) {
				break missingId;
			}

			id = R.id.hourLabel;
			TextView hourLabel = ViewBindings.findChildViewById(rootView, id);
			if (hourLabel == null) {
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

			return new SunItemBinding((LinearLayout) rootView, dateHeaderView, graphView, hourLabel,
					telopImage, tempLabel);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
