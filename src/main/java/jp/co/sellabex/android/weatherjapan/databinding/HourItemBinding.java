/*
 * Holds typed references to the views of one hour_item row: a date header, a GraphView, the hour
 * and temperature labels and an image. inflate creates the layout from R.layout.hour_item and
 * passes its root to bind. bind requires all five child views and a LinearLayout root before it
 * constructs the holder, and it can also wrap a row view inflated elsewhere. The fields are final,
 * so a binding stays tied to the views it was built with.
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
import jp.co.sellabex.android.weatherjapan.GraphView;
import jp.co.sellabex.android.weatherjapan.R;

public final class HourItemBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final DateHeaderView dateHeaderView;

	@NonNull
	public final GraphView graphView;

	@NonNull
	public final TextView hourLabel;

	@NonNull
	public final ImageView telopImage;

	@NonNull
	public final TextView tempLabel;

	private HourItemBinding(@NonNull LinearLayout rootView,
							@NonNull DateHeaderView dateHeaderView, @NonNull GraphView graphView,
							@NonNull TextView hourLabel, @NonNull ImageView telopImage,
							@NonNull TextView tempLabel) {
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
	public static HourItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static HourItemBinding inflate(@NonNull LayoutInflater inflater,
										  @Nullable ViewGroup parent,
										  boolean attachToParent) {
		// Inflating against parent without attaching gives the root layout params that match
		// parent; if attachToParent is true, parent must not be null.
		View root = inflater.inflate(R.layout.hour_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static HourItemBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a missing one can be reported by name.
		int id;
		// The checks run in field order, and each failure breaks out with id still naming that
		// view. For example, if dateHeaderView and graphView exist but hourLabel is missing, id
		// equals R.id.hourLabel and the exception message gives its resource name.
		missingId: {
			id = R.id.dateHeaderView;
			DateHeaderView dateHeaderView = ViewBindings.findChildViewById(rootView, id);
			if (dateHeaderView == null) {
				break missingId;
			}

			id = R.id.graphView;
			GraphView graphView = ViewBindings.findChildViewById(rootView, id);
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

			// The cast throws ClassCastException if rootView is not a LinearLayout, even when all
			// the children were found.
			return new HourItemBinding((LinearLayout) rootView, dateHeaderView, graphView, hourLabel,
					telopImage, tempLabel);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
