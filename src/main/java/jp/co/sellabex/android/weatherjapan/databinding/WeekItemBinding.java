/*
 * Exposes the four views of one week_item row as final fields: the date label, the maximum and
 * minimum temperature labels and an image. inflate creates the row from R.layout.week_item and
 * calls bind. bind requires each child in the order dateLabel, maxTempLabel, minTempLabel,
 * telopImage and casts the root to LinearLayout. bind can also be used on a row view that already
 * exists.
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

import jp.co.sellabex.android.weatherjapan.R;

public final class WeekItemBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
    public final TextView dateLabel;

	@NonNull
    public final TextView maxTempLabel;

	@NonNull
    public final TextView minTempLabel;

	@NonNull
	public final ImageView telopImage;

	private WeekItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dateLabel,
			@NonNull TextView maxTempLabel, @NonNull TextView minTempLabel,
			@NonNull ImageView telopImage) {
		this.rootView = rootView;
		this.dateLabel = dateLabel;
		this.maxTempLabel = maxTempLabel;
		this.minTempLabel = minTempLabel;
		this.telopImage = telopImage;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static WeekItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WeekItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent) {
		// parent is given to the inflater for layout params, while attachToParent decides
		// attachment; a true flag with a null parent throws at addView.
		View root = inflater.inflate(R.layout.week_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static WeekItemBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a missing one can be reported by name.
		int id;
		missingId: {
			id = R.id.dateLabel;
			TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
			if (dateLabel == null) {
				break missingId;
			}

			id = R.id.maxTempLabel;
			TextView maxTempLabel = ViewBindings.findChildViewById(rootView, id);
			if (maxTempLabel == null) {
				break missingId;
			}

			id = R.id.minTempLabel;
			TextView minTempLabel = ViewBindings.findChildViewById(rootView, id);
			if (minTempLabel == null) {
				break missingId;
			}

			id = R.id.telopImage;
			ImageView telopImage = ViewBindings.findChildViewById(rootView, id);
			if (telopImage == null) {
				break missingId;
			}

			return new WeekItemBinding((LinearLayout) rootView, dateLabel, maxTempLabel, minTempLabel,
					telopImage);
		}
		// This line is reached only through a break, so id names the lookup that failed. If only
		// telopImage were missing, the message would end with its resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
