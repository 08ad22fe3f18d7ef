// Plain stand-in for Ad Generation's ADG view (ADG SDK): a placeholder box at the frame size;
// start() fetches nothing and reports onReceiveAd() on the main thread.
package com.socdm.d.adgeneration;

import adstandin.PlaceholderAdView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ADG extends PlaceholderAdView {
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

    /**
     * The location ID and the flags below are only stored; nothing here reads them, whereas the
     * real SDK requests its ad for this location ID.
     */
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private ADGListener listener;
    private View removeOnReload;
    private boolean reloadWithVisibilityChanged = true;
    private boolean usePartsResponse;

    public ADG(Context context) {
        super(context, "Ad Generation");
        setSizeDp(adFrameSize.getWidth(), adFrameSize.getHeight());
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
        setSizeDp(adFrameSize.getWidth(), adFrameSize.getHeight());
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
        onMainThread(() -> {
            if (listener != null) listener.onReceiveAd();
        });
    }

    /** Nothing was fetched, so there is nothing to free. */
    public void destroyAdView() {
    }
}
