// Plain stand-in for fluct's FluctAdView (fluct SDK): a placeholder box at the ad size;
// loadAd() fetches nothing and reports onLoaded() on the main thread.
package jp.fluct.fluctsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class FluctAdView extends TextView {
    public interface Listener {
        void onLoaded();

        void onFailedToLoad(FluctErrorCode errorCode);

        void onUnloaded();

        void onLeftApplication();
    }

    private final String groupId;
    private final String unitId;
    private final FluctAdSize adSize;
    private final Listener listener;

    public FluctAdView(Context context, String groupId, String unitId, FluctAdSize adSize, Object targeting, Listener listener) {
        super(context);
        this.groupId = groupId;
        this.unitId = unitId;
        this.adSize = adSize;
        this.listener = listener;
        setText("Ad\nfluct");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(adSize.getWidth() * d), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adSize.getHeight() * d), MeasureSpec.EXACTLY));
    }
}
