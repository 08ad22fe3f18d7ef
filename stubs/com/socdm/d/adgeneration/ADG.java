// Plain stand-in for Ad Generation's ADG view (ADG SDK): a placeholder box at the frame size;
// start() fetches nothing and reports onReceiveAd() on the main thread.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ADG extends TextView {
    public enum AdFrameSize {
        SP(320, 50),
        RECT(300, 250);

        private final int width;
        private final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener listener;
    private View removeOnReload;
    private boolean reloadWithVisibilityChanged = true;
    private boolean usePartsResponse;

    public ADG(Context context) {
        super(context);
        setText("Ad\nAd Generation");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
        requestLayout();
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
        reloadWithVisibilityChanged = reload;
    }

    public void setUsePartsResponse(boolean use) {
        usePartsResponse = use;
    }

    public void setAutomaticallyRemoveOnReload(View view) {
        removeOnReload = view;
    }

    public void start() {
        if (removeOnReload != null && removeOnReload.getParent() instanceof ViewGroup) {
            ((ViewGroup) removeOnReload.getParent()).removeView(removeOnReload);
        }
        removeOnReload = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onReceiveAd();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(adFrameSize.getWidth() * d), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adFrameSize.getHeight() * d), MeasureSpec.EXACTLY));
    }
}
