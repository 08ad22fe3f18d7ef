// Shared by the ad SDK stand-ins (AdMob, Ad Generation, fluct): a plain grey box with "Ad" and the network's
// name at the ad's size in dp; nothing is fetched, and a load answers on the main thread.
package adstandin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class PlaceholderAdView extends TextView {
    private int widthDp;
    private int heightDp;

    public PlaceholderAdView(Context context, String network) {
        super(context);
        setText("Ad\n" + network);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    protected void setSizeDp(int width, int height) {
        widthDp = width;
        heightDp = height;
        requestLayout();
    }

    protected static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthDp == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(widthDp * d), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(heightDp * d), MeasureSpec.EXACTLY));
    }
}
